/*
 * Background task that asks the server for a movie's trailer and opens it through a vnd.youtube
 * URI. The id fills the movie_trailer format string, and TrailerHandler turns the text of the
 * response into the video key. An empty result shows a loading error instead of starting an
 * activity.
 */
package at.lorvavik.homemedia.media.movie;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Xml;

import at.lorvavik.connection.Connection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.medialib.media.LoadingUtil;

import lorvavik.homemedia.lite.R;

import java.io.InputStream;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MovieTrailerTask extends MyAsyncTask<String, Void, String> {
    private Context context;

    public MovieTrailerTask(Context context) {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        LoadingUtil.startLoading(context);
    }

    @Override
    protected String doInBackground(String... id) {
        InputStream is = null;
        TrailerHandler th = new TrailerHandler();
        try {
            is = Connection.getInputStream(String.format(
                    context.getString(R.string.movie_trailer), id[0]));
            Xml.parse(is, Xml.Encoding.UTF_8, th);
        } catch (Exception e) {
        } finally {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
        // A fetch or parse failure leaves whatever text was gathered so far, often empty, which
        // onPostExecute treats as an error.
        return th.youTubeString;
    }

    @Override
    protected void onPostExecute(String result) {
        LoadingUtil.stopLoading(context);
        if (result == null || result.equals("")) {
            LoadingUtil.errorLoading(context);
        } else {
            // Example: a response whose text is " abc123 " becomes the URI vnd.youtube:abc123 and
            // is opened with ACTION_VIEW.
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("vnd.youtube:" + result));
            context.startActivity(intent);
            super.onPostExecute(result);
        }
    }

    /**
     * Appends every text chunk of the whole document into one string and trims it at each end tag,
     * so text from several elements is joined. Example: <a>x</a><b>y</b> gives "xy", and
     * whitespace between tags is trimmed away.
     */
    public class TrailerHandler extends DefaultHandler {
        public String youTubeString = "";

        @Override
        public void characters(char[] ch, int start, int length)
                throws SAXException {
            youTubeString += new String(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName)
                throws SAXException {
            youTubeString = youTubeString.trim();
        }
    }
}
