/*
 * Draws a page indicator for a BPScrollLayout as a row of ImageViews. It shows at most three dots
 * for the group of three pages that holds the current page. A left arrow appears when earlier
 * groups exist, and a right arrow when later ones do. bindScrollViewGroup reads the page count
 * once and then rebuilds the whole row on every screen change.
 */
package com.bp.sdkplatform.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bp.sdkplatform.util.MResource;

public class BPPageControlView extends LinearLayout {

    private Context context;
    private int count;
    
    /**
     * The child count is taken only at bind time, so pages added later are not counted until this
     * is called again.
     */
    public void bindScrollViewGroup(BPScrollLayout scrollViewGroup) {
        this.count = scrollViewGroup.getChildCount();
        generatePageControl(scrollViewGroup.getCurrentScreenIndex());
        scrollViewGroup.setOnScreenChangeListener(new BPScrollLayout.OnScreenChangeListener() {

            @Override
            public void onScreenChange(int currentIndex) {
                generatePageControl(currentIndex);
            }
        });
    }
    
    public BPPageControlView(Context context) {
        super(context);
        init(context);
    }

    public BPPageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    private void generatePageControl(int currentIndex) {
        // Every change clears the row and builds it again from nothing.
        removeAllViews();
        int pageNum=3;
        int pageNo = currentIndex+1 ;
        int pageSum = count ;
        // With zero pages or one page the row stays empty.
        if (pageSum>1) {
            // 从第几个开始显示.0为第一个.
            int currentNum = 0;
            // currentNum is the zero-based index of the first page in the group. For example, on
            // page 4 we get 4 % 3 = 1, so 4 / 3 * 3 = 3, and dots are drawn for pages 4 to 6. On
            // page 3 we get 3 % 3 = 0, so (1 - 1) * 3 = 0, and dots are drawn for pages 1 to 3.
            currentNum = (pageNo % pageNum) == 0 ? (pageNo / pageNum - 1) * pageNum
                    : pageNo / pageNum * pageNum;
            if (currentNum < 0)
                currentNum = 0;
            // The left arrow appears from page 4 onward, that is, whenever a previous group
            // exists.
            if (pageNo > pageNum) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(MResource.findDrawable(context
                        ,"bp_zuo"));
                this.addView(imageView);
            }
            for (int i = 0; i < pageNum; i++) {
                // Dots past the last page are skipped. With 5 pages and page 4 current, only the
                // dots for pages 4 and 5 are drawn.
                if ((currentNum + i + 1) <= pageSum && pageSum>=2) {
                    ImageView imageView = new ImageView(context);
                    if ((currentNum + i + 1) == (pageNo)) {
                        imageView.setImageResource(MResource.findDrawable(context
                                        ,"bp_page_indicator_focused"));
                    } else {
                        imageView.setImageResource(MResource.findDrawable(context
                                        ,"bp_page_indicator"));
                    }
                    LinearLayout.LayoutParams sp_params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    // A LayoutParams margin is in raw pixels, so this gap does not scale with
                    // screen density.
                    sp_params.rightMargin = 16;
                    imageView.setLayoutParams(sp_params);
                    this.addView(imageView);
                }

            }
            // The right arrow appears when pages exist beyond this group. With 7 pages and a group
            // starting at index 3, 7 > 6, so the arrow is shown.
            if (pageSum > (currentNum + pageNum)) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(MResource.findDrawable(context
                        ,"bp_you"));
                this.addView(imageView);
            }

        }
    }
}
