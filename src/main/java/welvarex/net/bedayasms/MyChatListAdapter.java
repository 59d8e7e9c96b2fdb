/*
 * Binds a list of cats items to list_row views, filling title, description, counter and an icon,
 * and choosing row background and text alignment from each item's status. Icons come either from a
 * web address opened with URL.getContent or from a drawable resource named by the media value.
 * ViewHolder caches a row's child views in its tag so recycled rows skip the lookups.
 */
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

public class MyChatListAdapter extends BaseAdapter {
	private Context mContext;
	private  ArrayList<cats> mMessages;
	/**
	 * Minimum icon size applied to every row's ImageView.
	 */
	private int width=130;
	private int height=130;

    public MyChatListAdapter(Context context, ArrayList<cats> myCats) {
        mContext = context;
        mMessages = myCats;
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so click handlers must rely on the position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	 cats message = (cats) this.getItem(position);
         ViewHolder holder;

         // New rows get a ViewHolder stored as the view's tag; recycled rows reuse it.
         if(convertView == null){
             holder =new ViewHolder();
             //inflate a new view and setup the view holder for future use
             convertView = LayoutInflater.from(mContext).inflate(R.layout.list_row, parent, false);
             holder.message = (TextView) convertView.findViewById(R.id.message_text);
             holder.Title = (TextView) convertView.findViewById(R.id.message_title);
             holder.MsgCount = (TextView) convertView.findViewById(R.id.message_Counter);
             holder.IconUrl = (ImageView) convertView.findViewById(R.id.image);
             
        		String url = message.getMedia().toString();

         	Drawable image = ImageOperations(mContext,url);
     		
     		holder.IconUrl.setImageDrawable(image);
     		holder.IconUrl.setMinimumWidth(width);
     		holder.IconUrl.setMinimumHeight(height);
   	
           
             convertView.setTag(holder); //attaching the holder to the newly inflated view for future recycling
         } else {
             //view already defined, retrieve view holder
             holder = (ViewHolder)convertView.getTag();
         }
         
     
         holder.Title.setText(message.getTitle());
         holder.message.setText(message.getDescription());
         holder.MsgCount.setText(message.getCounter());
         holder.IconUrl = (ImageView) convertView.findViewById(R.id.image);
         
        		// The icon is set again here so a recycled row shows this position's image rather
        		// than the one it was created with.
        		String url = message.getMedia().toString();
        		
         	Drawable image = ImageOperations(mContext,url);
     		holder.IconUrl.setImageDrawable(image);
     		holder.IconUrl.setMinimumWidth(width);
     		holder.IconUrl.setMinimumHeight(height);
         


         //Align the text according to the message status
         LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.message.getLayoutParams();
         
         // Status "0" clears any background left on a recycled row and aligns text right; any
         // other status sets the list background and aligns left.
         if(message.getStatus().equals("0"))
         {
             convertView.setBackgroundResource(0);
             lp.gravity = Gravity.RIGHT;
          }
         else {
        	 convertView.setBackgroundResource(R.drawable.ab_background_list);
        	 
        	 lp.gravity = Gravity.LEFT;

         }
         holder.message.setLayoutParams(lp);

         return convertView;
     }
    /**
     * URL.getContent picks the object type from the response; ImageOperations casts it to
     * InputStream.
     */
    public Object fetch(String address) throws MalformedURLException,IOException {
   	 URL url = new URL(address);
   	 Object content = url.getContent();
   	 return content;
   	}
    // loads the icon from the web for http addresses, otherwise from the app's drawables
    private Drawable ImageOperations(Context ctx, String url) {
        	Drawable d= null;
        	try {

				// Any address containing "http" is downloaded; anything else is a drawable name,
				// e.g. "ic_list_news" looked up as <package>:drawable/ic_list_news.
				if (url.indexOf("http")>=0)
				{
					InputStream is = (InputStream)this.fetch(url);
					d = Drawable.createFromStream(is, "src");
					is.close();
				}
				else
				{
					String PACKAGE_NAME = mContext.getPackageName();
					int imgId =mContext.getResources().getIdentifier(PACKAGE_NAME+":drawable/"+url, null, null);
					// getIdentifier returns 0 when no such drawable exists, and failed downloads
					// are ignored, so d stays null and the row shows no image.
					if (imgId != 0)
						d= mContext.getResources().getDrawable(imgId);  
				
				}
				}
	        catch (MalformedURLException e) {
			} catch (IOException e) {
			}
			
			return d;
    }
    /**
     * Caches the four child views of a row.
     */
    private static class ViewHolder{
    	ImageView IconUrl;
        TextView message; 
        TextView Title;
        TextView MsgCount;
    }
}
