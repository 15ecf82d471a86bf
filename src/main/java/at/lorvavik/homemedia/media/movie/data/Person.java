/*
 * Represents a named person, such as an actor or director, with a movie count used to build a
 * singular or plural label.
 */
package at.lorvavik.homemedia.media.movie.data;

import android.content.Context;

import at.lorvavik.medialib.media.data.AbstractMedia;

import lorvavik.homemedia.lite.R;

public class Person extends AbstractMedia{
	
	private int count = 0;
	
	public Person(String id, String name, int count){
		super();
		setId(id);
		setName(name);
		this.count = count;
	}
	
	public Person(){
		
	}
	
	public Person(String id, String name){
		super();
		setId(id);
		setName(name);
		count = 0;
	}
	
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getStringCount(Context context) {
		String text = context.getString(R.string.movies_many);
		// Only a count of exactly 1 takes the singular text; 0 and 2 both use the plural one.
		if(count == 1){
			text = context.getString(R.string.movies_single);
		}
		return String.format(text, getCount());
	}
	
	@Override
	protected boolean containsText(String text) {
		// Unlike Movie's search, this match is case-sensitive.
		return this.getName().contains(text);
	}
}
