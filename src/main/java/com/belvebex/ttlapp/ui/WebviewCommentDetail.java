/*
 * A detail page that always shows the comment bar and posts each comment as a reply to the parent
 * comment id, or to "" when none is set.
 */
package com.belvebex.ttlapp.ui;

/**
 * 评论详情页，回复该评论
 */
public class WebviewCommentDetail extends WebviewDetail {

	@Override
	protected boolean isShowComment() {
		return true;
	}

	@Override
	protected String getParentId() {
		if (goPageInfo.getParent_comment_id() != null) {
			return goPageInfo.getParent_comment_id();
		}
		return "";
	}
}
