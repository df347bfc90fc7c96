/*
 * Keeps a back stack of SDK platform screens shown one at a time in a shared ViewFlipper. Each
 * screen is built once by createView and added as a flipper child, and mArrayID remembers that
 * child's index for the screen id. showNext pushes a ViewItem onto mRouteList and flips forward.
 * showPrevious pops and flips back to the entry below, or reports false when there is nothing to
 * go back to. The state is static and shared: currentId, mRouteList and mArrayID must change
 * together, and cleanUp resets all three.
 */
package com.bp.sdkplatform.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ViewFlipper;

import com.bp.sdkplatform.activity.BPPlatformActivity;
import com.bp.sdkplatform.chat.BPMessageCenterView;
import com.bp.sdkplatform.share.BPShareView;
import com.bp.sdkplatform.util.Log;
import com.bp.sdkplatform.util.MResource;

import java.util.ArrayList;

public class BPViewHelper {
    /**
     * Each constant is both a screen id and an index into mArrayID, so values must stay in
     * 0..max_length-1; only ids handled in createView can ever be displayed, since others yield a
     * null view.
     */
    public static final int view_platform = 0;
    public static final int view_hero_rank = 1;//玩家排行榜
    public static final int view_user_info = 2;//用户个人信息
    public static final int view_acc_manager = 3;//账号管理 (修改密码)
    public static final int view_acc_bind = 4;//绑定账号
    public static final int view_pw_bind = 5;//修改密码的绑定选择
    public static final int view_pw_bind_phone = 6;//修改密码验证手机
    public static final int view_pw_bind_mail = 7;//修改密码邮箱验证
    public static final int view_fix_password = 8;//修改密码
    public static final int view_set_pay_pw = 9;//设置支付密码 (找回和修改)
    public static final int view_find_password = 10;//找回密码

    public static final int view_acc_bind_sina = 11;//账号绑定微博
    public static final int view_acc_bind_qq = 12;//账户绑定QQ

    public static final int view_fix_pay_pwd = 13;//修改支付密码
    public static final int view_nearby_person = 14;//附近的人
    public static final int view_bug_list = 15;//反馈列表
    public static final int view_bug_detail = 16;//反馈详情
    public static final int view_bug_submit = 17;//反馈提交
    public static final int view_pay_center = 18;//充值中心
    public static final int view_pay_detail = 19;//充值记录明细
    public static final int view_pay_introduce = 20;//充值介绍
    public static final int view_pay_recharge = 21;//充值
    public static final int view_gift_center  = 22;//礼包中心
    public static final int view_gift_detail = 23;//礼包详情
    public static final int view_register_by_third = 24;//第三方账号绑定注册
    public static final int view_share = 25;//分享
    public static final int view_forum = 26;//论坛
    public static final int view_strategy = 27;//攻略
    public static final int view_trends = 28;//动态
    public static final int view_message_center = 29;//消息中心
    public static final int view_fix_user_name = 30;   //修改用户名


    /**
     * Back stack of shown screens: each entry holds the flipper child index (id) and the screen id
     * (viewId), and the last entry is the visible screen.
     */
    static ArrayList<ViewItem> mRouteList = new ArrayList<ViewItem>();
    /**
     * Length of mArrayID, one more than the highest screen id (30), so every constant above has a
     * slot.
     */
    private final static int max_length = 31;
    public static int currentId = -1; //栈顶的id
    public  static  boolean  isOutSNS = false;  //在sns外面outsnsfragment取登录打开sns内界面时判断

    // 用来存放各个view
    public static ViewFlipper viewFlipper = BPPlatformActivity
            .getViewFlipper();

    /**
     * Maps screen id to its child index in viewFlipper; -1 means that screen has not been added
     * yet.
     */
    private static int[] mArrayID = null;


    static {
        // Runs at class load so mArrayID is allocated before any other call can index it.
        cleanUp();
    }

    /**
     * Forgets the stack and every cached index but neither removes children from viewFlipper nor
     * re-reads the viewFlipper field, so later screens are appended after any children still
     * present.
     */
    public static void cleanUp() {
        mRouteList.clear();
        currentId = -1;

        mArrayID = new int[max_length];
        for (int n = 0; n < max_length; n++)
            mArrayID[n] = -1;
    }

    //队尾加入的动画效果
    private static void setLeftAnim(final ViewFlipper viewFlipper, Context mcontext) {

        viewFlipper.setInAnimation(mcontext, MResource.findAnim(mcontext,
                "bp_push_left_in"));
        viewFlipper.setOutAnimation(mcontext, MResource.findAnim(mcontext,
                "bp_push_left_out"));
    }

    //队尾返回的动画效果
    private static void setRightAnim(final ViewFlipper viewFlipper,
                                     Context context) {
        viewFlipper.setInAnimation(context, MResource.findAnim(context,
                "bp_push_right_in"));
        viewFlipper.setOutAnimation(context, MResource.findAnim(context,
                "bp_push_right_out"));
    }

    /**
     * Sets only the in-animation; the out-animation keeps whatever was set last.
     */
    private static void setBottomShowAnim(final ViewFlipper viewFlipper, Context mcontext) {

        viewFlipper.setInAnimation(mcontext, MResource.findAnim(mcontext,
                "bp_slide_in_from_bottom"));
    }



    /**
     * Returns the cached child for a screen id, or null when the id is out of range or the screen
     * was never added.
     */
    public static View getView(int id) {
        View view = null;

        if (id >= max_length || id < 0) return view;

        if (mArrayID[id] != -1) //不等于-1表示该对象已经创建，从viewFlipper中根据保存的索引获取对象
            if (mArrayID[id] == -1 || viewFlipper.getChildAt(mArrayID[id]) != null) {
                view = viewFlipper.getChildAt(mArrayID[id]);
            }

        return view;
    }


    /**
     * 跳转到上一个界面
     */
    public static Boolean showPrevious(Context context) {

        // On the find-password screen, a true result from its checkPopupWindow consumes the back
        // action and leaves the stack untouched.
        if (currentId == view_find_password) {
            BPFindPasswordView findview = (BPFindPasswordView) viewFlipper.getChildAt(mArrayID[currentId]);
            if (findview.checkPopupWindow()) {
                return true;
            }}


        int size = mRouteList.size();

        // With zero or one entry there is no screen below, so the caller gets false and handles
        // back itself.
        if (size < 2){
            // When the SNS screens were opened from outside, the hosting Activity is finished with
            // a slide-down exit; false is still returned.
            if(isOutSNS){   //在外面启动sns的fragment盖着打开sns界面
                ((Activity) context).finish();
                ((Activity) context).overridePendingTransition(0, MResource.findAnim(context, "bp_slide_out_to_bottom"));  //自己设置动画
            }
            return false;

        }

        // 获取前一个view的记录
        ViewItem itemItem = mRouteList.get(size - 2);
        // 如果前一个页面是本身则不用跳转页面，出栈后直接返回true
        if (currentId == itemItem.viewId) {
            // The screen below is the same one, so only the duplicate entry is dropped; the
            // flipper already shows it, so no animation or switch is needed.
            mRouteList.remove(size - 1);
            return true;
        }

        // 设置转场动画,判断动画是从左向右运动还是从上到下运动
        if (view_user_info == currentId)
            setRightAnim(viewFlipper, context);
        else {

            // Reverses the push animation of showNext: the old screen slides out downward while
            // the revealed one stays still.
            viewFlipper.setInAnimation(context, MResource.findAnim(context,
                    "bp_no_change_animation"));
            viewFlipper.setOutAnimation(context, MResource.findAnim(context,
                    "bp_slide_out_to_bottom"));

        }

        // currentId must track the new top before the pop so a following showNext compares against
        // the screen actually shown.
        currentId = itemItem.viewId;
        View view = viewFlipper.getChildAt(itemItem.id);

        // If the child at the recorded index is gone, the screen is rebuilt and inserted at that
        // same index so mArrayID stays valid.
        if (view == null) {
            view = createView(itemItem.viewId, context);
            viewFlipper.addView(view, itemItem.id);

        }

        // 在队列中移除当前的索引值
        mRouteList.remove(size - 1);

        // Example: after showNext(2) then showNext(3) on an empty flipper the stack is
        // [(0,2),(1,3)]; popping sets currentId to 2 and shows child 0.
        viewFlipper.setDisplayedChild(itemItem.id);



        return true;
    }

    /**
     * Pushes a screen: reuses its cached child or creates and adds one, records it on the stack,
     * sets the slide animation and flips to it.
     */
    public static void showNext(int id, Context context) {

        // A repeat of the visible screen is ignored, so the same id is never pushed twice in a row
        // from here.
        if (currentId == id) return;
        //设置当前栈顶的id
        currentId = id;
        // currentId has already been set at this point, before the range check returns.
        if (id >= max_length || id < 0) return;

        View view = null;
        // Screen already built and still present: nothing to create, it is reused as-is.
        if (mArrayID[id] != -1 && viewFlipper.getChildAt(mArrayID[id]) != null) {
                if (id == view_bug_submit) {
                    Log.d("111", "bugView resetData");
                }
            } else {

                // 如果当前viewid对应的对象还没创建则创建
                view = createView(id, context);
                // Ids without a case in createView stop here: nothing is pushed or shown.
                if (null == view) return;

                // 添加到viewFlipper并保存到对象数组中
                if (mArrayID[id] != -1)
                    viewFlipper.addView(view, mArrayID[id]);

                else {
                    // 把view添加到viewFlipper末尾，并保存其索引
                    int num = viewFlipper.getChildCount();
                    // The child count is read before adding, so it equals the new child's
                    // position; with two children, the new one gets index 2.
                    viewFlipper.addView(view);
                    mArrayID[id] = num;
                }
            }

        // The entry is pushed whether the view was reused or newly created.
        ViewItem itemItem = new ViewItem();
        itemItem.id = mArrayID[id];
        itemItem.viewId = id;
        mRouteList.add(itemItem);
        // 设置转场动画
        if (view_user_info == id)
            setLeftAnim(viewFlipper, context);
        else {

            viewFlipper.setInAnimation(context, MResource.findAnim(context,
                    "bp_slide_in_from_bottom"));
            viewFlipper.setOutAnimation(context, MResource.findAnim(context,
                    "bp_no_change_animation"));
        }
        // Flips to the screen's child; the animations set just above apply to this change.
        viewFlipper.setDisplayedChild(mArrayID[id]);
    }

    /**
     * Same push as showNext above, but only the user-info style slide is set, and only when
     * animNeeded is true.
     */
    public static void showNext(int id, Context context, boolean animNeeded) {
        if (currentId == id) return;
        currentId = id;
        if (id >= max_length || id < 0) return;
        View view = null;
        if (mArrayID[id] != -1) {
            // Recorded and still present: reuse without creating.
            if (mArrayID[id] == -1 || viewFlipper.getChildAt(mArrayID[id]) != null) {

            } else {
                view = createView(id, context);
                if (null == view) return;

                if (mArrayID[id] != -1)
                    viewFlipper.addView(view, mArrayID[id]);
                else {
                    int num = viewFlipper.getChildCount();
                    viewFlipper.addView(view);
                    mArrayID[id] = num;
                }
            }
        } else {

            // Never added before: create it and append it at the end of the flipper.
            view = createView(id, context);
            if (null == view) return;
            if (mArrayID[id] != -1) {
                viewFlipper.addView(view, mArrayID[id]);
            } else {
                int num = viewFlipper.getChildCount();
                viewFlipper.addView(view);
                mArrayID[id] = num;
            }
        }
        ViewItem itemItem = new ViewItem();
        itemItem.id = mArrayID[id];
        itemItem.viewId = id;
        mRouteList.add(itemItem);

        // With animNeeded false the flipper keeps whatever animations were set by the previous
        // transition.
        if (animNeeded)
            setLeftAnim(viewFlipper, context);
        viewFlipper.setDisplayedChild(mArrayID[id]);
    }


    /**
     * Builds a new screen for a screen id, or returns null for ids without a case here.
     */
    private static View createView(int id, Context context) {
        View view = null;
        switch (id) {

            // 用户个人信息中心
            case view_user_info:
                view = new BPUserInfoView(context);
                break;

            //账号管理
            case view_acc_manager:
                view = new BPAccManagerView(context);
                break;
            //修改密码通过手机绑定
            case view_pw_bind_phone:
                view = new BPPasswordBindPhoneView(context);
                break;
            //修改密码通过邮箱绑定
            case view_pw_bind_mail:
                view = new BPPasswordBindMailView(context);
                break;
            //修改密码
            case view_fix_password:
                view = new BPFixPasswordView(context);
                break;
            //找回密码
            case view_find_password:
                view = new BPFindPasswordView(context);
                break;
            case view_share:
                // Needs context to be an Activity, since the image path is read from its launching
                // Intent's "imagepath" extra.
                String shareImagePath = ((Activity) context).getIntent().getStringExtra("imagepath");
                view = new BPShareView(context, shareImagePath);

                break;
            case view_forum:
                //论坛
                int forum_type = ((Activity) context).getIntent().getIntExtra("forum_type",0);
                Log.d("111","forum type = "+forum_type);
                // Forum, strategy and trends all build BPForumView from the same "forum_type"
                // extra (default 0); they differ only in the screen id they are cached under.
                view = new BPForumView(context,forum_type);
                break;
            case view_strategy:
                //攻略
                int strategy_type = ((Activity) context).getIntent().getIntExtra("forum_type",0);
                view = new BPForumView(context,strategy_type);

                break;
            case view_trends:
                //动态
                int trend_type = ((Activity) context).getIntent().getIntExtra("forum_type",0);
                view = new BPForumView(context,trend_type);

                break;
            case view_message_center:
                view = new BPMessageCenterView(context);
                break;
            case view_fix_user_name:
                view = new BPFixUserNameView(context);
                break;

        }
        return view;
    }
}
