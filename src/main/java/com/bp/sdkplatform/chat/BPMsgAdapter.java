/*
 * Supplies the rows of a list of message-center entries. Each row shows an avatar, a nickname, the
 * content, a formatted time and an unread badge. Avatars are loaded asynchronously by Universal
 * Image Loader with rounded corners, and they fade in only the first time a URI loads. Rows are
 * recycled through a Holder kept in the view tag, so views are looked up by resource name only
 * when a row is first inflated. The adapter keeps the caller's list reference, and setData swaps
 * that reference and redraws.
 */
package com.bp.sdkplatform.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bp.sdkplatform.util.DateUtil;
import com.bp.sdkplatform.util.MResource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class BPMsgAdapter extends BaseAdapter {
    
    /**
     * getCount calls size() on this without a null check, so the constructor and setData must
     * always receive a non-null list.
     */
    private List<BPMessageCenterInfo> mMessageCenterInfos=null;
    private Context  context;
    private LayoutInflater layoutInflater;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mDisplayOtion;
    /**
     * A single listener instance serves every row of this adapter, and the set of URIs it has
     * already shown is static, so that set is shared by all adapters.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    
    public BPMsgAdapter(Context  c, List<BPMessageCenterInfo> messageCenterInfos ){
        context = c;
        mImageLoader = ImageLoader.getInstance();
        // Images are cached both in memory and on disc, and RoundedBitmapDisplayer(8) draws them
        // with a corner radius of 8.
        mDisplayOtion = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().displayer(new RoundedBitmapDisplayer(8)).build();
        mMessageCenterInfos=messageCenterInfos;
        layoutInflater = LayoutInflater.from(context);
    }
    
    /**
     * 设置适配器数据
     * @param messageCenterInfos
     */
    public void setData(List<BPMessageCenterInfo> messageCenterInfos){
        
        // notifyDataSetChanged makes the list ask getCount and getView again, so the new entries
        // appear.
        mMessageCenterInfos=messageCenterInfos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMessageCenterInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // This returns the boxed position rather than the entry, so callers that need the data
        // must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A null convertView means no recycled row is available, so a row is inflated and its
        // views are cached in a new Holder; otherwise the Holder stored in the tag is reused.
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(MResource.findLayout(context,
                    "bp_adapter_msg_center"), null);
            holder.headIcon = (ImageView)convertView.findViewById(MResource.findViewId
                    (context,"rank_hero_list_view_image"));
            holder.nickName = (TextView)convertView.findViewById(MResource.findViewId(context,
                    "rece_name"));
            holder.content = (TextView)convertView.findViewById(MResource.findViewId(context,
                    "new_rece"));
            holder.time = (TextView)convertView.findViewById(MResource.findViewId(context,
                    "news_date"));
            holder.tipsNum = (TextView)convertView.findViewById(MResource.findViewId(context,
                    "rece_num"));
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        // Every field is set on every call because a recycled row still shows the previous entry's
        // values.
        mImageLoader.displayImage(mMessageCenterInfos.get(position).getImages(), holder.headIcon
                , mDisplayOtion, animateFirstListener);
        holder.nickName.setText(mMessageCenterInfos.get(position).getNickname());
        holder.content.setText(mMessageCenterInfos.get(position).getContent());
        holder.time.setText(DateUtil.strToDateFormat(mMessageCenterInfos.get(position).getTime()));
        // The badge is shown only when the status string equals "0". Calling equals on the literal
        // avoids a null pointer, so a null status simply hides the badge.
        if ("0".equals(mMessageCenterInfos.get(position).getStatus())) {
            holder.tipsNum.setVisibility(View.VISIBLE);
            holder.tipsNum.setText(mMessageCenterInfos.get(position).getCount());
        }else {
            // INVISIBLE rather than GONE keeps the badge's space, so row layouts stay aligned.
            holder.tipsNum.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    
    /**
     * Holds the views found once per inflated row, which avoids repeated findViewById lookups.
     */
    class Holder{
        ImageView headIcon ; 
        TextView nickName ;
        TextView content ;
        TextView time ;
        TextView tipsNum;
    }
    
    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading, so later loads
     * of the same URI, such as while scrolling, appear without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * The list is wrapped in a synchronized list and lives for the whole process. Nothing here
         * removes entries, so it grows by one entry for each distinct URI.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was loaded, so nothing is animated and the URI is not
            // recorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // contains on a LinkedList scans every entry, so its cost grows with the number of
                // URIs already shown.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
