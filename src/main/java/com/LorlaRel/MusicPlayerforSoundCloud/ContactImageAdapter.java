/*
 * Builds each My songs row from a Contact: the stored artwork bytes are decoded into a bitmap, and
 * the four text fields are copied as stored, already formatted.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The My songs rows: the saved artwork, title, duration, likes and plays of each favourite.
 */
public class ContactImageAdapter extends ArrayAdapter<Contact> {
	private final int layoutResourceId;

	public ContactImageAdapter(Context context, int layoutResourceId, ArrayList<Contact> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		// A recycled row is reused as is; a new one is inflated without attaching, since the
		// ListView adds it itself.
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		Contact contact = getItem(position);
		// The whole byte array is decoded on every call, so the artwork is decoded again each time
		// a row comes into view.
		byte[] image = contact.getImage();
		((ImageView) row.findViewById(R.id.thumbnail)).setImageBitmap(
				BitmapFactory.decodeByteArray(image, 0, image.length));
		((TextView) row.findViewById(R.id.title)).setText(contact.getTitle());
		((TextView) row.findViewById(R.id.duration)).setText(contact.getDuration());
		((TextView) row.findViewById(R.id.likes)).setText(contact.getLikes());
		((TextView) row.findViewById(R.id.played)).setText(contact.getPlayed());
		return row;
	}
}
