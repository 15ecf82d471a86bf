/*
 * Holds one movie's metadata, its files and its actor and director lists, and supplies the text
 * search and poster address that the shared media code calls. String fields start empty and their
 * setters drop null, so the getters and containsText never see null text; numeric fields keep
 * their defaults until they are set. The add methods also skip null, while the list getters hand
 * out the live lists themselves.
 */
package at.lorvavik.homemedia.media.movie.data;

import android.content.Context;

import at.lorvavik.connection.IConnection;

import lorvavik.homemedia.lite.AbstractHomeMedia;
import lorvavik.homemedia.lite.R;

import java.util.ArrayList;
import java.util.List;

public class Movie extends AbstractHomeMedia{

	private String certification = "";
	private String genre = "";
	private String language = "";
	private String plot = "";
	/**
	 * These rating and year defaults stay in place when MovieDataTask's parser cannot read a
	 * number.
	 */
	private float rating = 5f;
	private int runtime = 0;
	private String tagline = "";
	private String type = "";
	private boolean watched = false;
	private int year = 1900;
	
	private List<File> files = new ArrayList<File>();
	private List<Person> actors = new ArrayList<Person>();
	private List<Person> directors = new ArrayList<Person>();
	
	public void addActor(Person actor){
		if(actor != null){
			actors.add(actor);
		}
	}

	public void addDirector(Person director){
		if(director != null){
			directors.add(director);
		}
	}
	
	/**
	 * Returns the list itself, so changes made through it reach this movie.
	 */
	public List<Person> getActors() {
		return actors;
	}

	public List<Person> getDirectors() {
		return directors;
	}

	public List<File> getFiles() {
		return files;
	}

	public void addFile(File file){
		if(file != null){
			files.add(file);
		}
	}
	public String getCertification() {
		return certification;
	}
	public void setCertification(String certification) {
		if(certification != null){
			this.certification = certification;
		}
	}
	public String getGenre() {
		return genre;
	}
	public void setGenre(String genre) {
		if(genre != null){
			this.genre = genre;
		}
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		if(language != null){
			this.language = language;
		}
	}
	public String getPlot() {
		return plot;
	}
	public void setPlot(String plot) {
		if(plot != null){
			this.plot = plot;
		}
	}
	public float getRating() {
		return rating;
	}
	public void setRating(float rating) {
		this.rating = rating;
	}
	public int getRuntime() {
		return runtime;
	}
	public String getFormattedRuntime(){
		String result;
		// Under an hour only minutes are printed, e.g. 45 gives "45min"; otherwise 135 gives "2h
		// 15min" and 60 gives "1h 0min".
		if(runtime < 60){
			result = String.format("%dmin", runtime);

		}else {
			int hours = runtime/60;
			int min = runtime%60;
			result = String.format("%dh %dmin", hours, min);
		}
		return result;
	}
	public void setRuntime(int runtime) {
		this.runtime = runtime;
	}
	public String getTagline() {
		return tagline;
	}
	public void setTagline(String tagline) {
		if(tagline != null){
			this.tagline = tagline;
		}
	}
	public String getType() {
		// Upper-cased on every read; the stored value keeps its original case.
		return type.toUpperCase();
	}
	public void setType(String type) {
		if(type != null){
			this.type = type;
		}
	}
	public boolean isWatched() {
		return watched;
	}
	public void setWatched(boolean watched) {
		this.watched = watched;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}

	@Override
	protected boolean containsText(String text) {
		// Both sides are lower-cased, so matching ignores case; the year is matched as digits, so
		// "199" finds 1999.
		text = text.toLowerCase();
		if(getName().toLowerCase().contains(text) || getCertification().toLowerCase().contains(text) || getGenre().toLowerCase().contains(text) ||
				getLanguage().toLowerCase().contains(text) || getPlot().toLowerCase().contains(text) || getTagline().toLowerCase().contains(text) || 
				getType().toLowerCase().contains(text) || String.valueOf(getYear()).toLowerCase().contains(text)){
			return true;
		}
		// Actor and director names are searched only after every plain field has missed.
		for(Person actor : actors){
			if(actor.getName().toLowerCase().contains(text)){
				return true;
			}
		}
		for(Person director : directors){
			if(director.getName().toLowerCase().contains(text)){
				return true;
			}
		}
		return false;
	}

	@Override
	public String getPosterURL(Context context) {
		// Host and port come from IConnection, the movie_cover resource is appended to the
		// pattern, and the id is passed as a third format argument.
		return String.format("http://%s:%s/"+context.getString(R.string.movie_cover), IConnection.getIP(),IConnection.getPort(),this.getId()) ;
	}
}
