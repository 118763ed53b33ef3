/*
 * Holds the shared fields of one ad content item (an index, content id, title and URL) through
 * plain setters and getters; each subclass supplies its type by overriding getAdType.
 */
package com.skplanet.tad.content;

/**
 * Base class for ad content.
 */
public abstract class Content
{
	private int            index;

	private String         contentId;
	private String         title;
	private String         url;

	public abstract AD_TYPE  getAdType();

	public void             setIndex(int index) { this.index = index; }

	public void             setContentId(String contentId) { this.contentId = contentId; }
	public String           getContentId() { return this.contentId; }

	public void             setTitle(String title) { this.title = title; }
	public String           getTitle() { return this.title; }

	public void             setUrl(String url) { this.url = url; }
	public String           getUrl() { return this.url; }
	
}
