package at.lorvavik.medialib.media.view.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import at.lorvavik.medialib.R;
import at.lorvavik.medialib.media.AbstractMediaAdapter;
import at.lorvavik.medialib.media.AbstractMediaFragment;
import at.lorvavik.medialib.media.data.AbstractMedia;

/**
 * List view of the shown items. It starts the first load of the data.
 */
public abstract class AbstractMediaFragmentList<M extends AbstractMedia> extends AbstractMediaFragment<M> {

	private AbstractMediaAdapter<M> adapter;

	protected abstract AbstractMediaAdapter<M> getAdapter(Context context);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.media_list, container, false);
		adapter = getAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onMediaItemClick(adapter.getItem(position), position);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				onMediaItemLongClick(adapter.getItem(position), view, position);
				return true;
			}
		});
		// loads only while the data is empty
		adapter.getMediaData().refresh(getActivity(), false);
		return listView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the data must not update the adapter of a view that is gone
		adapter.getMediaData().removeListener(adapter);
	}
}
