/*
 * Shows the home-screen items stored in the local table as a list adapter, keeping only items
 * whose address is empty, "*" or the current IP from IConnection. refresh reads
 * HomeDBAdapter.getLocal into listAll, where each item carries its index as realPos, and copies
 * the visible subset into list. While one item is held in the static editElem, reorder moves that
 * item to a tapped position in listAll, renumbers and refilters. Selecting the same position again
 * ends edit mode and SaveTask rewrites the local table from listAll in the background.
 */
package at.lorvavik.homescreen;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import at.lorvavik.connection.IConnection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.view.ElementView;

import java.util.ArrayList;
import java.util.List;

public class HomeLocalAdapter extends BaseAdapter
{
	private Context context;
	private LayoutInflater li;
	/**
	 * listAll keeps every local item in stored order, while list is the filtered subset the
	 * adapter exposes, so positions passed to getView and reorder index into list, not listAll.
	 */
	private List<HomeItemContainer> listAll = new ArrayList<HomeItemContainer>();
	private List<HomeItemContainer> list = new ArrayList<HomeItemContainer>();
	private HomeDBAdapter dbAdapter;
	private static int cols=2;
	/**
	 * Static, so it is shared by every adapter instance; a non-null value means edit mode.
	 */
	private static HomeItem editElem = null;
	
	public HomeLocalAdapter(Context context)
	{
		this.context=context;
		li=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dbAdapter = new HomeDBAdapter(context);
	}
	
	public static void setCols(int cols) 
	{
		HomeLocalAdapter.cols = cols;
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public HomeItem getItem(int pos)
	{
		return list.get(pos).hi;
	}

	@Override
	public long getItemId(int pos)
	{
		// The id is the position in the filtered list, so it changes whenever refresh or reorder
		// rebuilds that list.
		return pos;
	}

	@Override
	public View getView(final int pos, View view, ViewGroup parent)
	{
		final HomeItem hi = getItem(pos);
		ViewHolder holder;
		// A new row wraps an ElementView in a LinearLayout and keeps both in a ViewHolder tag, so
		// a recycled row only needs setItem.
		if(view==null)
		{
			LinearLayout ll = new LinearLayout(context);
			ElementView elemView = new ElementView(context,hi,ll);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			elemView.setLayoutParams(lp);
			ll.addView(elemView);
			view=ll;
			holder = new ViewHolder();
			holder.ev = elemView;
			holder.container = ll;
			view.setTag(holder);
		}
		else
			holder = (ViewHolder) view.getTag();
		
		holder.ev.setItem(hi);
		
		// Listeners are set again on every bind because a recycled view now shows a different item
		// and position.
		holder.ev.setOnTouchListener(new ElementTouchListener(context, holder.container, holder.ev, hi));
		holder.ev.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((AbstractHomeScreen)context).click(hi, pos);
			}
		});
		holder.ev.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				return ((AbstractHomeScreen)context).longClick(hi);
			}
		});
		return view;
	}
	
	public void refresh()
	{
		
		listAll.clear();
		List<HomeItem> his = dbAdapter.getLocal();
		for(int i=0;i<his.size();i++)
		{
			HomeItem hi = his.get(i);
			listAll.add(new HomeItemContainer(hi,i));
		}
		list.clear();
		for(HomeItemContainer hic:listAll)
		{
			HomeItem hi = hic.hi;
			if(hi.getAddress().equals("") || hi.getAddress().equals("*") || hi.getAddress().equals(IConnection.getIP()))
				list.add(hic);
		}
		notifyDataSetChanged();
	}

	public void refreshImage()
	{
		for(HomeItemContainer hic:list)
			hic.hi.fireImageChangedEvent();
		notifyDataSetChanged();
		notifyDataSetInvalidated();
	}
	
	/**
	 * The previous edit item is unmarked first, so at most one item carries the edit flag; hi must
	 * not be null.
	 */
	public void setEditElem(HomeItem hi)
	{
		if(editElem!=null)
			editElem.setEdit(false);
		editElem=hi;
		editElem.setEdit(true);
		notifyDataSetChanged();
	}
	
	protected void clearEditElem()
	{
		if(editElem!=null)
			editElem.setEdit(false);
		editElem=null;
		notifyDataSetChanged();
		save();
	}
	
	
	/**
	 * Example: listAll [A,B,C] with A being edited and C tapped (realPos 2). A is removed, giving
	 * [B,C], then reinserted at index 2, giving [B,C,A], and realPos values are renumbered to
	 * 0,1,2.
	 */
	public void reorder(int pos) 
	{
		HomeItemContainer thisHic = list.get(pos);
		if(isEditMode())
		{
			for(int i=0;i<listAll.size();i++)
				if(listAll.get(i).hi.compareTo(editElem)==0)
				{
					if(listAll.get(i).realPos==thisHic.realPos)
						clearEditElem();
					else
						listAll.remove(i);
					break;
				}
			// Checked again because tapping the edited item's own position calls clearEditElem,
			// which ends edit mode and must skip the reinsert.
			if(isEditMode())
				listAll.add(thisHic.realPos, new HomeItemContainer(editElem,thisHic.realPos));
			for(int i=0;i<listAll.size();i++)
			{
				HomeItemContainer hic = listAll.get(i);
				hic.realPos=i;
			}
				
		
			list.clear();
			for(HomeItemContainer hic:listAll)
			{
				HomeItem hi = hic.hi;
				if(hi.getAddress().equals("") || hi.getAddress().equals("*") || hi.getAddress().equals(IConnection.getIP()))
					list.add(hic);
			}
			
			for(HomeItemContainer hic:list)
				hic.hi.fireImageChangedEvent();
				
			
			notifyDataSetChanged();
		}
		
	}
	
	public static boolean isEditMode()
	{
		return editElem!=null;
	}
	
	private void save() 
	{
		new SaveTask().executeSafe();
	}
	
	public class SaveTask extends MyAsyncTask<Void,Void,Void>
	{
		private ProgressDialog pd;
		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(context);
			pd.show();
		}
		@Override
		protected Void doInBackground(Void... arg0)
		{
			// Rows are deleted and added again in listAll order; getLocal sorts by _id, so this
			// order is what refresh reads back.
			dbAdapter.deleteAllLocal();
			for(HomeItemContainer hic:listAll)
				dbAdapter.addLocal(hic.hi);
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			pd.dismiss();
		}
	}
	
	
	private class HomeItemContainer
	{
		int realPos;
		HomeItem hi;
		public HomeItemContainer(HomeItem hi,int realPos)
		{
			this.hi=hi;
			this.realPos=realPos;
		}
	}
	
	public class ViewHolder
	{
		public ElementView ev;
		public LinearLayout container;
	}

	
	/**
	 * Same as clearEditElem but without saving the order.
	 */
	public void clearEditMode() 
	{
		if(editElem!=null)
			editElem.setEdit(false);
		editElem=null;
		notifyDataSetChanged();
	}
	
}
