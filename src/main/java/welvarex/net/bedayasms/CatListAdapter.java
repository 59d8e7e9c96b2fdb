package welvarex.net.bedayasms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Adapter for a list of cats items shown in list_row rows. Each row's child views are cached in a
 * ViewHolder kept as the row's tag.
 */
public class CatListAdapter extends BaseAdapter
{
private Context mContext;
private ArrayList<cats> mMessages;

// The context is needed to get the Layout Inflater and the app resources.
public CatListAdapter(Context context, ArrayList<cats> myCats) {
mContext = context;
mMessages = myCats;
}

/**
 * Minimum icon size in pixels, applied to every row's ImageView.
 */
private int width = 190;
private int height = 190;

@Override
public int getCount () {
// The number of items tells how many times getView() is called.
return mMessages.size();
}

@Override
public Object getItem (int position) {
return mMessages.get(position);
}

@Override
public long getItemId (int position) {
// We do not need it, so let's just return 0
return 0;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
// If the input parameter convertView is null, then we need to create a brand new
// view to show, otherwise, we can reuse the old view.
ViewHolder holder;
// The item is read before the branch because both the new-row path and the rebind path use its
// media.
cats message = (cats) getItem(position);
if (convertView == null) {
holder = new ViewHolder();

convertView = LayoutInflater.from(mContext).inflate(R.layout.list_row, parent, false);

holder.message = (TextView) convertView.findViewById(R.id.message_text);
holder.Title = (TextView) convertView.findViewById(R.id.message_title);
holder.MsgCount = (TextView) convertView.findViewById(R.id.message_Counter);
holder.IconUrl = (ImageView) convertView.findViewById(R.id.image);


Drawable image = ImageOperations(mContext,message.getMedia().toString());

holder.IconUrl.setImageDrawable(image);
holder.IconUrl.setMinimumWidth(width);
holder.IconUrl.setMinimumHeight(height);


// Storing the holder as the tag lets a recycled convertView skip the findViewById lookups.
convertView.setTag(holder);

} else {
holder = (ViewHolder) convertView.getTag();
}

// A recycled row still shows the previous item's data, so every field is set again for this
// position.
holder.Title.setText(message.getTitle());
holder.message.setText(message.getDescription());
holder.MsgCount.setText(message.getCounter());

holder.IconUrl = (ImageView) convertView.findViewById(R.id.image);

Drawable image = ImageOperations(mContext,message.getMedia().toString());

holder.IconUrl.setImageDrawable(image);
holder.IconUrl.setMinimumWidth(width);
holder.IconUrl.setMinimumHeight(height);

LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.message.getLayoutParams();
		lp.gravity = Gravity.RIGHT;

// Status "0" gets bg_row1 and any other value gets bg_row. A null status throws here.
if (message.getStatus().equals("0")) {

			convertView.setBackgroundResource(R.drawable.bg_row1);
		} else
			convertView.setBackgroundResource(R.drawable.bg_row);

holder.message.setLayoutParams(lp);

// Finally we got a View that displays our data, and we return it.
return convertView;
}

private static class ViewHolder {
TextView MsgCount;
TextView Title;
TextView message;
ImageView IconUrl;
}

public Object fetch(String address) throws MalformedURLException,IOException {
URL url = new URL(address);
Object content = url.getContent();
return content;
}



// Loads the icon from the web for http addresses, otherwise from the app's drawables.
private Drawable ImageOperations(Context ctx,String url) {
Drawable d = null;


try {
// Any value containing "http" anywhere is fetched over the network. Any other value is taken as a
// drawable name in this package, e.g. "ic_list_news" resolves to drawable/ic_list_news.
if (url.indexOf("http")>=0) {
InputStream is = (InputStream) this.fetch(url);
d = Drawable.createFromStream(is, "src");
is.close();
}
else
{
	String PACKAGE_NAME = mContext.getPackageName();
	int imgId = mContext.getResources().getIdentifier(PACKAGE_NAME+":drawable/"+url , null, null);
	if (imgId != 0)
		d = mContext.getResources().getDrawable(imgId );
}
} catch (MalformedURLException e) {
} catch (IOException e) {
}



// On a URL or I/O error, or with no such drawable, this stays null, and the ImageView is left without an image.
return d;
}

}
