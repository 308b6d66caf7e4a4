/*
 * Plain holder for a video's id, duration, title, file path and size.
 */
package com.solnorio.chat.domain;

public class VideoEntity {
	public int ID;
	public int duration;
	public String title, filePath;
	public int size;
}
