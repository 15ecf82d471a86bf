/*
 * Expandable list adapter that shows all items grouped by category. refresh builds one group per
 * entry of the home_categories string array, with the entry's index as group id, and loads every
 * global item from HomeDBAdapter. A group's children are the items whose category id equals that
 * group id, found by filtering the loaded list on each call. listChild is set only by refresh.
 */
package at.lorvavik.homescreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.lorvavik.homescreen.db.GroupItem;
import at.lorvavik.homescreen.db.HomeDBAdapter;
import at.lorvavik.homescreen.db.HomeItem;
import at.lorvavik.homescreen.test.R;

import java.util.ArrayList;
import java.util.List;

public class HomeGlobalAdapter extends BaseExpandableListAdapter {
	
	private LayoutInflater li;
	private List<GroupItem> listGroup = new ArrayList<GroupItem>();
	private List<HomeItem> listChild;
	private HomeDBAdapter dbAllAdapter;
	private Context context;
	
	public HomeGlobalAdapter(Context context) {
		this.context = context;
		li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dbAllAdapter = new HomeDBAdapter(context);
	}
	
	/**
	 * For example, categories {"Apps", "Games"} give groups 0 and 1, and an item with catId 1 is
	 * listed under "Games".
	 */
	public void refresh() {
		listGroup.clear();
		String[] categories = context.getResources().getStringArray(R.array.home_categories);
		for(int i=0; i<categories.length; i++)
			listGroup.add(new GroupItem(i, categories[i]));
		listChild = dbAllAdapter.getGlobal(HomeItem.TYPE.ALL);
		notifyDataSetChanged();
	}

	@Override
	public HomeItem getChild(int groupPosition, int childPosition) {
		// Every item is scanned on each call and the matches kept in loaded order; childPosition
		// indexes this filtered list, and an index past its end throws IndexOutOfBoundsException.
		List<HomeItem> result = new ArrayList<HomeItem>();
		for(HomeItem hi : listChild) {
			if(hi.getCatId() == this.getGroup(groupPosition).getId())
				result.add(hi);
		}
		return result.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions, so the same id recurs in different groups.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View view, ViewGroup parent) {
		final HomeItem hi = getChild(groupPosition, childPosition);			
		ViewHolder v;
		// The first inflate stores the looked-up views in the tag; a recycled row reuses them
		// without new lookups.
		if (view == null) {
			view = li.inflate(R.layout.home_row, parent, false);
			v = new ViewHolder();
			v.name = (TextView) view.findViewById(R.id.name);
			v.image = (ImageView) view.findViewById(R.id.image);
			v.imageContainer = (LinearLayout) view.findViewById(R.id.imageContainer);
			view.setTag(v);
		} else {
			v = (ViewHolder) view.getTag();
		}
		if (hi != null) {
	  		v.name.setText(hi.getName());
	  		// The background color is read from HomeSettings on every bind, so a changed color
	  		// shows on the next redraw.
	  		v.imageContainer.setBackgroundColor(HomeSettings.getColor(context));
	  		v.image.setImageDrawable(hi.getDrawableSmall(context));
 			
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		// Uses the same category match as getChild, so the count and the valid child positions
		// agree.
		for(HomeItem hi : listChild) {
			if(hi.getCatId() == this.getGroup(groupPosition).getId())
				count++;
		}
		return count;
	}

	@Override
	public GroupItem getGroup(int groupPosition) {
		return listGroup.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return listGroup.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view,
							  ViewGroup parent) {
		final GroupItem gi = getGroup(groupPosition);
		ViewHolder v;
		if (view == null) {
			// Group rows use the same home_row layout but leave imageContainer unset; the image
			// shows the open or closed icon according to isExpanded.
			view = li.inflate(R.layout.home_row, parent, false);
			v = new ViewHolder();
			v.name = (TextView) view.findViewById(R.id.name);
			v.image = (ImageView) view.findViewById(R.id.image);
			view.setTag(v);
		} else {
			v = (ViewHolder) view.getTag();
		}
		if (gi != null) {
	  		v.name.setText(gi.getTitle());
	  		v.image.setImageResource(isExpanded ? R.drawable.home_open : R.drawable.home_closed);	
		}
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public class ViewHolder {
		public TextView name;
		public LinearLayout imageContainer;
		public ImageView image;
	}



}
