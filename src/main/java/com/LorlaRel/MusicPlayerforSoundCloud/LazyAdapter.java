/*
 * Binds a list of track maps (keys such as title, duration, likes_count, playback_count,
 * artwork_url, check and id) to ListView rows, and loads each thumbnail through Picasso with a
 * rounded-corner transformation. The favourite icons of all rows share one click listener. It
 * finds the tapped row through SongList.lv, downloads the artwork into a bitmap, and then either
 * deletes the track from DataBaseHandler or inserts a Contact holding JPEG bytes. It then flips
 * "check" and calls notifyDataSetChanged so getView redraws the icon. The fields holder, song and
 * checker are shared by getView and the listener, and each call overwrites them.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import android.annotation.SuppressLint;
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

@SuppressLint("InflateParams")
public class LazyAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Static, so each constructor overwrites it and every adapter instance inflates with the
	 * inflater from the latest constructed adapter's activity.
	 */
	private static LayoutInflater inflater = null;
	@SuppressWarnings("unused")
	private static class MyViewHolder {
		public TextView title, duration, likes, played;
		public ImageView thumbnail, favourite;
	}

	/**
	 * These hold whatever the last bound row or last tap wrote, not the state of any particular
	 * row.
	 */
	MyViewHolder holder;
	int postion1;
	Bitmap bitmap;
	HashMap<String, String> song;
	String checker, log, idcheck;
	ImageView thumnail;
	int foo;
	static ArrayList<Contact> imageArry;

	public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself rather than the row map, so callers that need the track read
	 * data directly.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/** Create a new item for row (invoked by the ListView) */
	public View getView(int position, View view, ViewGroup parent) {
		// Store the position
		postion1 = position;
		
		// Recycle ViewHolder's items
		View vi = view;
		// A fresh holder is always built, but on a recycled view it is replaced by the one stored
		// in the view's tag.
		holder = new MyViewHolder();
		if (vi == null) {
			vi = inflater.inflate(R.layout.list_item, parent, false);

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

		// Set view data
		song = data.get(position);
		idcheck = song.get("id");

		holder.title.setText(song.get("title"));
		holder.duration.setText(song.get("duration"));
		holder.likes.setText(song.get("likes_count"));
		holder.played.setText(song.get("playback_count"));

		// Every map must carry "check"; if it is absent, equals is called on null and throws
		// NullPointerException.
		checker = song.get("check");

		if (checker.equals("yes")) {
			holder.favourite.setImageResource(R.drawable.favouritedone);
		} else {
			holder.favourite.setImageResource(R.drawable.favourite);

		}
		String url = song.get("artwork_url");
		// A null path makes Picasso skip the request and leave the placeholder. Picasso resizes to
		// 90x90 before the transformation runs, so the rounded rectangle spans 4 to 86 on each
		// axis.
		Picasso.with(activity).load(TextUtils.isEmpty(url) ? null : url).noFade()
				.transform(new RoundedTransformation(50, 4))
				.placeholder(R.drawable.download).resize(90, 90)
				.into(holder.thumbnail);

		// One listener serves every row; it works out the row from the view tree at click time,
		// not from this call's position.
		holder.favourite.setOnClickListener(imageclick);
		return vi;
	}

	/**
	 * Loads the image from the given URL into an Bitmap.
	 * 
	 * @param src
	 *            image URL
	 * @return Bitmap, null if an error occurred
	 */
	public static Bitmap getBitmapFromURL(String src) {
		// Blocks until the whole image is read, so it must not run on the main thread. A malformed
		// URL is also an IOException and yields null, and decodeStream returns null for data that
		// is not an image.
		try {

			URL url = new URL(src);

			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap images = BitmapFactory.decodeStream(input);
			input.close();
			connection.disconnect();

			return images;
		} catch (IOException e) {
			// Log exception
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Example: if the first visible position is 10 and the list has 5 children, the last is 14,
	 * and pos 12 returns child 2. An off-screen position gets a newly built row that is not
	 * attached to the list.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	private void updateView(int index, int resource) {
		View v = getViewByPosition(index, SongList.lv);

		if (v != null) {
			// Overwrites the shared holder's favourite field with the icon of the row at index.
			holder.favourite = (ImageView) v.findViewById(R.id.favourites);

			holder.favourite.setImageResource(resource);
		}
	}

	public class RoundedTransformation implements Transformation {
		private final int radius;
		private final int margin;

		// radius is the corner radius in pixels
		// margin is the border in pixels
		public RoundedTransformation(final int radius, final int margin) {
			this.radius = radius;
			this.margin = margin;
		}

		@Override
		public Bitmap transform(final Bitmap source) {
			final Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP));

			// Output has the source's size; ARGB_8888 starts transparent, so only the inset
			// rounded rectangle is painted.
			final Bitmap output = Bitmap.createBitmap(source.getWidth(),
					source.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(output);
			canvas.drawRoundRect(new RectF(margin, margin, source.getWidth()
					- margin, source.getHeight() - margin), radius, radius,
					paint);

			// A transformation that returns a new bitmap has to recycle the input itself.
			if (source != output) {
				source.recycle();
			}

			return output;
		}

		@Override
		public String key() {
			// Picasso builds its cache key from this value; since it is constant, instances with
			// different radius or margin share cached results.
			return "rounded";
		}
	}

	private View.OnClickListener imageclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The icon's parent must be the row view the ListView holds, so the position indexes
			// data directly.
			final int position = SongList.lv.getPositionForView((View) v
					.getParent());
			song = data.get(position);

			String title1 = song.get("title");
			String duration1 = song.get("duration");
			String likes1 = song.get("likes_count");
			String played1 = song.get("playback_count");
			String stream_url1 = song.get("stream_url");
			// Spaces are stripped only for the download; the Contact below stores the unstripped
			// value.
			String url = song.get("artwork_url").replace(" ", "");
			String id1 = song.get("id");
			// id must fit in an int here, while deletion parses the same string with Long.valueOf.
			int trackId = Integer.parseInt(id1);

			Log.d("url", url);

			// coverting image to bytes-----------
			if (url != null && url != "" && !url.isEmpty() && !url.equals("")
					&& !url.equals(null) && !url.equals("null"))

			{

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
			} else {
				bitmap = BitmapFactory.decodeResource(
						activity.getResources(), R.drawable.download);

			}
			// Covers both a failed download and a decode that produced no image, so compress
			// always has a bitmap.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(
						activity.getResources(), R.drawable.download);
			}

			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			// The database row gets the artwork as JPEG bytes at quality 100.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

			byte[] imageInByte = stream.toByteArray();

			checker = song.get("check");

			// dataBase Handler object-----
			DataBaseHandler db = new DataBaseHandler(activity);

			// "check" is the toggle: "yes" means the track is already stored, so a tap removes it.
			if (checker.equals("yes")) {
				Log.d("delete: ", "deleting ..");

				db.deleteContactString(Long.valueOf(song.get("id")));

				song.put("check", "no");
				// notifyDataSetChanged makes getView rebind each row and pick the icon from the
				// updated "check".
				SongList.lv.invalidate();
				((LazyAdapter) SongList.lv.getAdapter()).notifyDataSetChanged();

				Toast.makeText(
						activity,
						activity.getResources().getString(R.string.deleted),
						Toast.LENGTH_SHORT).show();

			} else {
				Log.d("Insert: ", "Inserting ..");
				db.addContact(new Contact(trackId, title1, duration1, likes1,
						played1, stream_url1, song.get("artwork_url"),
						imageInByte));

				// Marking the map "yes" makes the next tap on this row take the delete branch.
				song.put("check", "yes");
				SongList.lv.invalidate();

				((LazyAdapter) SongList.lv.getAdapter()).notifyDataSetChanged();
				Toast.makeText(
						activity,
						activity.getResources().getString(R.string.added),
						Toast.LENGTH_SHORT).show();
			}

		}

	};

}
