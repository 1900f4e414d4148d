/*
 * Holds one favourite track as the favourites table stores it: DataBaseHandler builds it from a
 * row and writes it back column by column, and ContactImageAdapter shows it.
 */
package com.LorlaRel.MusicPlayerforSoundCloud;

/**
 * A track saved as a favourite, with its artwork bytes.
 */
public class Contact {
	/**
	 * Package-visible, so SongList compares ids directly; the same value is the table's unique
	 * key.
	 */
	int id;
	String title, duration, likes, played, stream_url, image_url;
	byte[] image;

	public Contact(int id, String title, String duration, String likes,
			String played, String stream_url, String image_url, byte[] image) {
		this.id = id;
		this.title = title;
		this.duration = duration;
		this.likes = likes;
		this.played = played;
		this.stream_url = stream_url;
		this.image_url = image_url;
		this.image = image;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDuration() {
		return duration;
	}

	public String getLikes() {
		return likes;
	}

	public String getPlayed() {
		return played;
	}

	public String getStream_url() {
		return stream_url;
	}

	public String getImage_url() {
		return image_url;
	}

	public byte[] getImage() {
		return image;
	}
}
