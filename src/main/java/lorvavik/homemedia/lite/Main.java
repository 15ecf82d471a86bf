/*
 * Home screen activity: on creation it initializes WebConnection and then shows first-steps,
 * startup, EULA and rating dialogs. The options menu opens server management, settings or the
 * legal notice. Long clicks on items whose key is at or above HomeDBAdapter.EXTRA_START get a menu
 * to pin, create a shortcut or uninstall; other items use the inherited behavior. createImage and
 * its CopyTask download a poster URL and write it, scaled, as the tile and small images of a home
 * item.
 */
package lorvavik.homemedia.lite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import at.lorvavik.connection.WebConnection;
import at.lorvavik.dialog.context.IconMenuAdapter;
import at.lorvavik.dialog.util.ADder;
import at.lorvavik.dialog.util.DialogUtil;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homemedia.activities.FirstSteps;
import at.lorvavik.homemedia.activities.PreferenceActivity;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.HomeScreen;
import at.lorvavik.homescreen.util.FileUtil;
import at.lorvavik.homescreen.util.Resizer;
import at.lorvavik.widget.system.server.ServerManagement;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Main extends HomeScreen {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

      WebConnection.initialize(this);
      
      at.lorvavik.test.FirstSteps.show(this, FirstSteps.class);
      DialogUtil.showStartup(this, true);
      DialogUtil.showEULA(this);
      DialogUtil.showRateDialog(this);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.home, menu);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
        
         switch (item.getItemId()) {
            case R.id.menu_server:
            	startActivity(new Intent(this, ServerManagement.class));
               break;
            case R.id.menu_settings:
               startActivity(new Intent(this, PreferenceActivity.class));
               break;
            case R.id.menu_legal_notice:
            	DialogUtil.showLegalNotice(this);
             break;
            default:
            	// Any other item goes back first and then also gets the superclass handling, whose
            	// result is returned.
            	onBackPressed();
               ret = super.onOptionsItemSelected(item);
               break;
         }
         return ret;
	}

    @Override
    public boolean longClickListAll(final HomeItem hi) {
    	// Only these keys get the custom menu; lower keys fall through to HomeScreen.
    	if (hi.getKey() >= HomeDBAdapter.EXTRA_START) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		
    		builder.setTitle(hi.getName());
    		builder.setIcon(hi.getDrawableSmall(this));

    		Resources res = getResources();
    		// The text and icon arrays must follow the order of the switch below: 0 pin, 1
    		// shortcut, 2 uninstall. Missing icons become 0.
    		String[] texts = res.getStringArray(R.array.home_long_all_extra);
    		TypedArray ta = res.obtainTypedArray(R.array.home_long_all_extra_icons);
    		int[] icons = new int[ta.length()];
    		for (int i = 0; i < ta.length(); i++)
    			icons[i] = ta.getResourceId(i, 0);
    		IconMenuAdapter adapter = new IconMenuAdapter(this, texts, icons);
    		
    		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				switch (which) {
    				case 0:
    					pinToHome(hi);
    					break;
    				case 1:
    					createShortcut(hi);
    					break;
    				case 2:
    					uninstall(hi);
    					break;
    				}
    			}
    		});
    		builder.create().show();
    		return true;
    	}
    	else return super.longClickListAll(hi);
    }
    
    /**
     * Removes the cached images first, then the database row, and refreshes both adapters so the
     * item vanishes from both views; returns whether the row was deleted.
     */
    private boolean uninstall(HomeItem hi) {
        removeImage(hi);
    	boolean res = dbAdapter.deleteGlobal(hi);
    	listAdapter.refresh();
    	adapter.refresh();
    	return res;
    }
    
    /**
     * Both files go to one CopyTask and pair with sizes by position: index 0 gets the big size and
     * index 1 the small one.
     */
    public static void createImage(Context context, HomeItem hi, String url) {
        File toTile = FileUtil.getHomeScreenTile(context, hi, true);
        File toSmall = FileUtil.getHomeScreenSmall(context, hi, true);
        int sizeTile = (int) context.getResources().getDimension(R.dimen.image_big);
        int sizeSmall = (int) context.getResources().getDimension(R.dimen.image_small);
        
        new CopyTask(url, new int[] { sizeTile, sizeSmall }).executeSafe(new File[] { toTile, toSmall });
     }

     /**
      * Downloads one URL and writes a scaled PNG copy to each destination file, using newSize[i %
      * newSize.length] as the target height.
      */
     public static class CopyTask extends MyAsyncTask<File, Integer, Integer> {

        private int[] newSize;
        private String url = "";

        public CopyTask(String url, int[] newSize) {
           this.newSize = newSize;
           this.url = url;
        }

        @Override
        protected Integer doInBackground(File... param) { 
        	// With a single file nothing is written and 0 is returned.
        	if (param.length > 1) {

           
            for (int i = 0; i < param.length; i++) {
               InputStream in = null;
               Bitmap bitmap = null;
               File to = param[i];
               int newSizeIndex = i % newSize.length;
               int newSize = this.newSize[newSizeIndex];

               try {
                  BitmapFactory.Options options = new BitmapFactory.Options();
                  options.inScaled = false;
                  options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                  options.inDither = false;
                 
                  in = new WebConnection().getDirectInputStream(url);
                  bitmap = BitmapFactory.decodeStream(in, null, options);
                 
               } catch (Exception e) {
               	Log.e("Error", String.valueOf(e.getMessage()));
               	e.printStackTrace();

               } catch (OutOfMemoryError e) {
               	Log.e("OutOfMem", String.valueOf(e.getMessage()));
               } finally {
                  try { in.close(); } catch (Exception e) {}
               }

               // A failed download or decode ends the whole task with null, so later files are not
               // written.
               if (bitmap == null) return null;
               int width = bitmap.getWidth();
               int height = bitmap.getHeight();

               // Only images taller than the target shrink, keeping the aspect ratio: height 600
               // and width 400 at newSize 300 give scale 0.5 and 200x300. Smaller images keep
               // their size.
               if (height > newSize) {
                  float scale = (float) newSize / (float) height;
                  width = (int) (scale * (float) width);
                  height = newSize;

                  bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
               }
               
              FileOutputStream out;
               try { 
            	  out = new FileOutputStream(to);
            	  bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            	  out.close();
            	  // The written file is then resized in place to the same target.
            	  Resizer.resize(to, to, newSize);
               
               }
               catch (Exception e) {
            	   e.printStackTrace();
               }
            
            }
        }
        // 0 marks completion; it is also returned when param has one element.
        return 0;
      }
    
   }
}
