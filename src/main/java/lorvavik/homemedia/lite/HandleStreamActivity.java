/*
 * Receives a VIEW intent, rebuilds the media path list from its query and the "files_to_add"
 * extra, and hands it to OpenerTask, finishing at once without showing anything.
 */
package lorvavik.homemedia.lite;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

import java.net.URLDecoder;

public class HandleStreamActivity extends SherlockActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		parseIntent(getIntent());
		
		finish();
	}
	
	protected void parseIntent(Intent i) {
		if (i != null && Intent.ACTION_VIEW.equals(i.getAction()))
			open(i);
	}
	
	protected void open(Intent i) {
		Uri data = i.getData();
		

		try {
			// The query minus "path=" is URL-decoded as the main file, e.g. path=a%20b.mp4 becomes
			// "a b.mp4"; any exception drops the whole request.
			String media = URLDecoder.decode(data.getQuery().replace("path=", ""), "UTF-8");
			String[] add = i.getExtras().getStringArray("files_to_add");
			String[] files = new String[add.length+1];
			files[0] = media;
			
			for (int j = 0; j < add.length; j++) {
				add[j] = URLDecoder.decode(add[j], "UTF-8");
				files[j+1] = add[j];
			}

			new OpenerTask(this).executeSafe(files);

		} catch (Exception e) { e.printStackTrace(); }

		
	}

}
