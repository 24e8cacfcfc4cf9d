package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * Server bean filled by the JSON parser through the @FieldMapping names on its setters.
 */
public class VideoDetailResponse {
	private String albumName;
	private String director;
	private String score;
	private String albumDesc;
	private String actor;
	private String playCount;

	public String getAlbumName() {
		return albumName;
	}

	@FieldMapping(sourceFieldName = "albumName")
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getDirector() {
		return director;
	}

	@FieldMapping(sourceFieldName = "director")
	public void setDirector(String director) {
		this.director = director;
	}

	public String getScore() {
		return score;
	}

	@FieldMapping(sourceFieldName = "score")
	public void setScore(String score) {
		this.score = score;
	}

	public String getAlbumDesc() {
		return albumDesc;
	}

	@FieldMapping(sourceFieldName = "albumDesc")
	public void setAlbumDesc(String albumDesc) {
		this.albumDesc = albumDesc;
	}

	public String getActor() {
		return actor;
	}

	@FieldMapping(sourceFieldName = "actor")
	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getPlayCount() {
		return playCount;
	}

	@FieldMapping(sourceFieldName = "playCount")
	public void setPlayCount(String playCount) {
		this.playCount = playCount;
	}
}
