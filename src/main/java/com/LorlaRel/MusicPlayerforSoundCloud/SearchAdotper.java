/*
 * Binds a list of track maps to search result rows and lets the user add or remove each track as a
 * favourite. Each row shows title, duration, likes and plays, plus a rounded thumbnail that
 * Picasso loads. A heart icon is picked by the map's "check" value. Tapping the icon fetches the
 * artwork, stores or deletes a Contact row in the database, flips "check" and redraws the list.
 * getView and the click listener overwrite the same song, checker and holder fields. The listener
 * finds its row through SearchActivity.lv, so that list must be showing this adapter.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class SearchAdotper extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private static LayoutInflater inflater = null;
	ImageView thumnail;
	Bitmap bitmap;
	int foo;
	String idcheck;
	MyViewHolder holder;
	int postion1;
	static ArrayList<Contact> imageArry;
	HashMap<String, String> song;
	String checker;
	String log;

    private View.OnClickListener imageclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	
        	// One listener instance is shared by every row, so the row is found from the icon's
        	// parent view; the icon must sit directly inside the row layout.
        	int position = SearchActivity.lv.getPositionForView((View) v.getParent());
        	
        	String title1, duration1, likes1, played1, url, stream_url1, id1;
        	
        	
        	song = data.get(position);
        	title1 = song.get(TabActivity.TITLE);
        	duration1 = song.get(TabActivity.Duration);
        	likes1 = song.get(TabActivity.LIKES);
        	played1 = song.get(TabActivity.PLAYED);
        	stream_url1 = song.get(TabActivity.STREAM_URL);
        	url = song.get(TabActivity.PIMAGE);
        	id1 = song.get(TabActivity.ID);

        	// Integer.parseInt throws NumberFormatException when the id is missing or not numeric,
        	// which ends the tap before anything is stored.
        	int trackId = Integer.parseInt(id1);
        	
        	// Null, empty and the literal text "null" all count as no artwork and take the default
        	// drawable.
        	if (url != null && url != "" && !url.isEmpty() && !url.equals("") && !url.equals(null)
    				&& !url.equals("null")) {
        	// A phone allows no network on the main thread: the download runs on a thread of its
        	// own, and the tap waits for it.
        	Thread download = new Thread(new Runnable() {
        		public void run() {
        			bitmap = getBitmapFromURL(url);
        		}
        	});
        	download.start();
        	try {
        		download.join();
        	} catch (InterruptedException e) {
        		e.printStackTrace();
        	}
        	}else {
    			bitmap = BitmapFactory.decodeResource(activity.getResources(),
    					R.drawable.download);
    		}
    		// Fall back to the default artwork when the download failed
    		if (bitmap == null) {
    			bitmap = BitmapFactory.decodeResource(activity.getResources(),
    					R.drawable.download);
    		}
    		// The artwork goes into the database as JPEG bytes at quality 100, so a favourite
    		// keeps its image without a later download.
    		ByteArrayOutputStream stream = new ByteArrayOutputStream();
    		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

    		byte[] imageInByte = stream.toByteArray();
    		
        	// Every map needs a "check" entry: a missing one throws NullPointerException, and any
        	// value other than "yes" counts as not yet a favourite.
        	checker = song.get("check");
        	DataBaseHandler db = new DataBaseHandler(activity);

			if (checker.equals("yes")) 
			{
			
				Log.d("delete: ", "deleting ..");
				
				// Removal is keyed by the map's "id" parsed as a long, not by the int trackId.
				db.deleteContactString(Long.valueOf(song.get("id")));
				
				// Flipping the flag in the shared map decides the icon the next getView draws and
				// which branch the next tap takes.
				song.put("check","no");
				
				// notifyDataSetChanged makes the list call getView again for its rows, which
				// repaints the heart from the new flag.
				SearchActivity.lv.invalidate();
				((SearchAdotper) SearchActivity.lv.getAdapter()).notifyDataSetChanged();
				Toast.makeText(activity,
						activity.getResources().getString(R.string.deleted),
						Toast.LENGTH_SHORT).show();
			}
			else 
			{
				Log.d("Insert: ", "Inserting ..");
				
				// The stored Contact carries the track id, text fields, stream and artwork
				// addresses, and the JPEG bytes.
				db.addContact(new Contact(trackId, title1, duration1, likes1, played1,stream_url1, url,imageInByte));
				
				song.put("check","yes");
				
				SearchActivity.lv.invalidate();
				((SearchAdotper) SearchActivity.lv.getAdapter()).notifyDataSetChanged();
				Toast.makeText(activity,
						activity.getResources().getString(R.string.added),
						Toast.LENGTH_SHORT).show();
			}
				
        }
    };

	/**
	 * The list is kept by reference, so changes the caller makes to it show after the next
	 * notifyDataSetChanged. The inflater is static and is replaced by every new adapter.
	 */
	public SearchAdotper(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself, not the map; callers read the track from data by index.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		postion1 = position;
		View vi = convertView;

		 // A fresh holder is made on each call but is thrown away when a recycled row brings its
		 // own holder from its tag.
		 holder = new MyViewHolder(); 

		if (vi == null)
		{
			// Inflating with a null parent skips the parent's layout params; the list assigns its
			// own.
			vi = inflater.inflate(R.layout.search_item, null,false);

			holder.title = (TextView) vi.findViewById(R.id.title);
			holder.duration = (TextView) vi.findViewById(R.id.duration);
			holder.likes = (TextView) vi.findViewById(R.id.likes); 
			holder.played = (TextView) vi.findViewById(R.id.played);
			holder.thumbnail = (ImageView) vi.findViewById(R.id.thumbnail); 
			holder.favourite = (ImageView) vi.findViewById(R.id.favourites);
			vi.setTag(holder);
		} else {
			holder = (MyViewHolder) vi.getTag();

		}
		
		
		song = data.get(position);
		idcheck = song.get("id");
		
		holder.title.setText(song.get(TabActivity.TITLE));
		holder.duration.setText(song.get(TabActivity.Duration));
		holder.likes.setText(song.get(TabActivity.LIKES));
		holder.played.setText(song.get(TabActivity.PLAYED));
		// Same rule as the click path: only "yes" shows the filled heart, and a missing value
		// throws.
		checker=song.get("check");
		if(checker.equals("yes"))
		{
			holder.favourite.setImageResource(R.drawable.favouritedone);
		}
		else
		{
			holder.favourite.setImageResource(R.drawable.favourite);
		}
		
		String url = song.get(TabActivity.PIMAGE);
		
		// Thumbnails are resized to 90x90 and rounded. The placeholder shows until the load
		// completes, and stays for an empty address.
		Picasso.with(activity).load(TextUtils.isEmpty(url) ? null : url).noFade().transform(new RoundedTransformation(50, 4)).placeholder(R.drawable.download).resize(90, 90).into(holder.thumbnail);

		// The shared listener is set again on every bind; it works out its row on each tap instead
		// of capturing the position.
		holder.favourite.setOnClickListener(imageclick);
		
		return vi;
	}

	private static class MyViewHolder {
		public TextView title;
		public TextView duration;
		public TextView likes;
		public TextView played;
		public ImageView thumbnail;
		public ImageView favourite;

		}

	/**
	 * Draws the source through a clamped shader into a rounded rectangle inset by margin on all
	 * sides, leaving the area outside transparent. For a 90x90 bitmap and margin 4 the drawn
	 * rectangle spans 4 to 86 on both axes.
	 */
	public class RoundedTransformation implements Transformation {
	    private final int radius;
	    private final int margin;

	    // radius is the corner radius
	    // margin is the inset of the rounded rectangle
	    public RoundedTransformation(final int radius, final int margin) {
	        this.radius = radius;
	        this.margin = margin;
	    }

	    @Override
	    public Bitmap transform(final Bitmap source) {
	        final Paint paint = new Paint();
	        paint.setAntiAlias(true);
	        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

	        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas canvas = new Canvas(output);
	        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

	        // Picasso expects a transformation that returns a new bitmap to recycle its input;
	        // output is always new here.
	        if (source != output) {
	            source.recycle();
	        }

	        return output;
	    }

	    @Override
	    public String key() {
	        // Picasso uses this key for cache lookups. It is fixed, so instances with different
	        // radius or margin share cached results.
	        return "rounded";
	    }
	}
	
	 /**
	  * Blocking download and decode; it must run off the main thread. A bad address
	  * (MalformedURLException is an IOException) or a failed connection returns null, and
	  * BitmapFactory also returns null for data it cannot decode.
	  */
	 public static Bitmap getBitmapFromURL(String src) {
	        Bitmap bitmap = null;
	        try {
	            URL url = new URL(src);
	            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	            conn.setDoInput(true);
	            conn.connect();
	            InputStream input = conn.getInputStream();
	            bitmap = BitmapFactory.decodeStream(input);
	            input.close();
	            conn.disconnect();
	        } catch (IOException e) {
	            e.printStackTrace();
	            return null;
	        }
	        return bitmap;
	    }
	 
	 /**
	  * A visible row is returned as the on-screen child. Otherwise the adapter builds a detached
	  * view, and changes to it never appear on screen.
	  */
	 public View getViewByPosition(int pos, ListView listView) {
	        final int firstListItemPosition = listView.getFirstVisiblePosition();
	        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

	        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
	             return listView.getAdapter().getView(pos, null, listView);
	        } else {
	            final int childIndex = pos - firstListItemPosition;
	            return listView.getChildAt(childIndex);
	        }
	 }
	 
	 /**
	  * Reuses the shared holder field, pointing its favourite at the found row's icon before
	  * setting the drawable.
	  */
	 private void updateView(int index, int themeToUse) {
	        View v = getViewByPosition(index, SearchActivity.lv);
	        if(v != null)
	        {
	        	holder.favourite=(ImageView)v.findViewById(R.id.favourites);
	            holder.favourite.setImageResource(themeToUse);
	        }
	    }
}
