/*
 * Carries one comment: the author's nickname, a long date, a star rating and the comment text. The
 * values are filled either one by one through the FieldMapping-annotated setters or all at once by
 * the four-argument constructor.
 */
package com.ixrivik.wobrowser.bean;

import com.ixrivik.framework.annotation.FieldMapping;

/**
 * 评论列表项
 */
public class CommentList {
	
	private String nickName;		// 用户昵称
	
	private long date;				// 发表评论的时间
	
	/**
	 * Leaves every field at its default (null or 0), so the values can be set one by one through
	 * the setters.
	 */
	public CommentList(){
		
	}
	public CommentList(String name,long datelong,int star,String commentString){
		this.nickName = name;
		this.date = datelong;
		this.userStar = star;
		this.comment = commentString;

	} 
	
	private int userStar;			// 用户评分
	
	private String comment;			// 评论内容
	
	public String getComment() {
		return comment;
	}

	@FieldMapping(sourceFieldName = "comment")
	public void setComment(String comment) {
		this.comment = comment;
	}

	public long getDate() {
		return date;
	}

	@FieldMapping(sourceFieldName = "date")
	public void setDate(long date) {
		this.date = date;
	}

	public String getNickName() {
		return nickName;
	}

	@FieldMapping(sourceFieldName = "nickName")
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getUserStar() {
		return userStar;
	}

	@FieldMapping(sourceFieldName = "userStar")
	public void setUserStar(int userStar) {
		this.userStar = userStar;
	}

	
	
}
