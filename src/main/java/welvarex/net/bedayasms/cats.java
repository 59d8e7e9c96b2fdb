/*
 * Holds the fields of one list row, built by My_sms's JSON loader from each entry of the "channel"
 * array and handed to the list adapter. It has no logic beyond paired getters and setters. Fields
 * stay package-visible, so same-package code may read them directly.
 */
package welvarex.net.bedayasms;

import android.net.Uri;

public class cats
{
	String CatTitle;
	String CatId;
	String CatStatus;
	String CatCounter;
	String CatPubDate;
	String CatDescription;
	String CatGuid;
	String CatCategory;
	String CatLink;
	/**
	 * A Uri built from "ic_list_" plus the media name, with ".png" removed.
	 */
	Uri CatMedia;
	/**
	 * Arguments come in the order id, status, counter, pubDate, title, description, guid,
	 * category, link, media. This differs from the field order, so callers must match it exactly;
	 * My_sms passes the signed-in username as guid.
	 */
	public cats(String CatId, String CatStatus, String CatCounter,String CatPubDate,String CatTitle, String CatDescription, String CatGuid,String CatCategory,String CatLink,Uri CatMedia)
	{
		super();
		this.CatId = CatId;
		this.CatStatus = CatStatus;
		this.CatCounter = CatCounter;
		this.CatPubDate = CatPubDate;
		this.CatTitle = CatTitle;
		this.CatDescription = CatDescription;
		this.CatGuid = CatGuid;
		this.CatCategory = CatCategory;
		this.CatLink = CatLink;
		this.CatMedia = CatMedia;
	}
	public String getTitle()
	{
		return CatTitle;
	}
	public void setTitle(String title)
	{
		this.CatTitle = title;
	}
	public String getId()
	{
		return CatId;
	}
	public void setId(String id)
	{
		this.CatId = id;
	}
	public String getStatus()
	{
		return CatStatus;
	}
	public void setStatus(String status)
	{
		this.CatStatus = status;
	}
	public String getCounter()
	{
		return CatCounter;
	}
	public void setCounter(String counter)
	{
		this.CatCounter = counter;
	}
	public String getPubDate()
	{
		return CatPubDate;
	}
	public void setPubDate(String pubDate)
	{
		this.CatPubDate = pubDate;
	}
	public String getDescription()
	{
		return CatDescription;
	}
	public void setDescription(String description)
	{
		this.CatDescription = description;
	}
	public String getGuid()
	{
		return CatGuid;
	}
	public void setGuid(String guid)
	{
		this.CatGuid = guid;
	}
	public String getCategory()
	{
		return CatCategory;
	}
	public void setCategory(String category)
	{
		this.CatCategory = category;
	}
	public String getLink()
	{
		return CatLink;
	}
	public void setLink(String link)
	{
		this.CatLink = link;
	}
	public Uri getMedia()
	{
		return CatMedia;
	}
	public void setMedia(Uri media)
	{
		this.CatMedia = media;
	}
}
