package at.lorvavik.medialib;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Common base of the medialib activities (listing and detail screens).
 */
public abstract class AbstractSherlockFragmentActivity extends SherlockFragmentActivity {

}
