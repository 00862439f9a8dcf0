/*
 * Drives the home screen from messages posted by HomeActivity's background work, writing results
 * straight into that activity's fields and views. Each msg.what code selects one branch: goods
 * list, image ads, category grid, version check, search results, follow state, carousel paging or
 * the pop-up ad. The goods and ad branches also queue a save of the received lists through the
 * activity's thread pool. All state lives on the activity, so its lists, views and helpers must be
 * set up before any message arrives.
 */
package com.renrorio.snly.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.renrorio.afinal.FinalBitmap;
import com.renrorio.snly.R;
import com.renrorio.snly.adapter.GoodsListAdapter;
import com.renrorio.snly.adapter.HomeClassAdapter;
import com.renrorio.snly.beans.ClassBeans;
import com.renrorio.snly.constant.Constant;
import com.renrorio.snly.utils.SharePerfenceUtil;
import com.renrorio.snly.utils.UpdateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handler created with the default constructor, so messages run on the Looper of the thread that
 * builds it.
 */
class HomeHandler extends Handler {
    /**
     * Direct reference to the owning screen; every branch reads and writes its fields.
     */
    final HomeActivity activity;

    HomeHandler(HomeActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:// 关闭进度条
            // Closes the progress dialog 500 ms later from a Timer thread rather than at once.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.stopProgressDialog();
                }
            }, 500);
            break;
        case 100:
            // Moves the carousel to the page index held in activity.currentItem.
            activity.goods_viewpager.setCurrentItem(activity.currentItem);
            break;
        case 1000:// 主页广告商品
            // A null list shows the no-data view; otherwise a new adapter is built over the
            // received goods.
            activity.goodsListBeans = (List) msg.obj;
            if (activity.goodsListBeans != null
                    && !"".equals(activity.goodsListBeans)) {
                activity.show_noData.setVisibility(View.GONE);
                activity.adapter = new GoodsListAdapter(
                        activity.getApplicationContext(),
                        activity.goodsListBeans);
                activity.listView.setAdapter(activity.adapter);
                // The save is queued only while Constant.dbgoodslocked is false and a thread pool
                // exists; this branch never sets that flag.
                if (!Constant.dbgoodslocked && activity.manager!=null) {
                    activity.manager.addTask(new Runnable() {
                        @Override
                        public void run() {
                            activity.sqliteHelper.addGoods(activity.goodsListBeans);
                        }
                    });
                }
            } else {
                activity.show_noData.setVisibility(View.VISIBLE);
            }
            activity.stopProgressDialog();
            break;
        case 11:// 主页图片广告
            activity.adBeans = (List) msg.obj;
            // With more than two ads, the last two become the small banner ads and the rest feed
            // the carousel. For example, 5 ads give 3 carousel pages plus 2 small images.
            if (activity.adBeans.size() > 2) {
                activity.show_img.setVisibility(View.VISIBLE);
                for (int i = 0; i < (activity.adBeans.size() - 2); i++) {
                    // add(i, ...) inserts at index i, so any entries already in advertisementBeans
                    // are pushed back rather than replaced.
                    activity.advertisementBeans.add(i, activity.adBeans.get(i));
                }
                activity.smallAdBeans.add(0, activity.adBeans
                        .get(activity.adBeans.size() - 2));
                activity.smallAdBeans.add(1, activity.adBeans
                        .get(activity.adBeans.size() - 1));

            } else {
                // With two or fewer ads, the carousel shares the received list itself and the
                // small ad area is hidden.
                activity.advertisementBeans = activity.adBeans;
                activity.show_img.setVisibility(View.GONE);

                activity.advertisementBeans = activity.adBeans;
            }
            if (activity.advertisementBeans != null
                    && activity.advertisementBeans.size() != 0) {
                // The page indicator group is hidden when the carousel has exactly one page.
                if (activity.advertisementBeans.size() == 1) {
                    activity.group.setVisibility(View.GONE);
                } else {
                    activity.group.setVisibility(View.VISIBLE);
                }
                if (!Constant.dbadlocked && activity.manager != null) {
                    activity.manager.addTask(new Runnable() {
                        @Override
                        public void run() {
                            activity.sqliteHelper.addAd(activity.advertisementBeans);
                        }
                    });
                }
                // Set after the first non-empty ad list, so later ad messages no longer queue a
                // database save.
                Constant.dbadlocked = true;
                if (activity.smallAdBeans.size() > 0) {
                    // An empty or null image path falls back to the nopicture drawable instead of
                    // loading a URL.
                    String imageUrl = activity.smallAdBeans.get(0).getPath();
                    if (imageUrl != null && !"".equals(imageUrl)) {
                        FinalBitmap.create(activity.getApplicationContext())
                                .display(activity.img_ad1, imageUrl);
                    } else {
                        activity.img_ad1
                                .setImageResource(R.drawable.nopicture);
                    }
                    if (activity.smallAdBeans.size() > 1) {
                        String image = activity.smallAdBeans.get(1).getPath();
                        if (image != null && !"".equals(image)) {
                            FinalBitmap.create(activity.getApplicationContext())
                                    .display(activity.img_ad2, image);
                        } else {
                            activity.img_ad2
                                    .setImageResource(R.drawable.nopicture);
                        }
                    }
                }

                // The carousel and its indicator points are rebuilt only when there is at least
                // one carousel ad.
                activity.initviewpage();
                activity.setPoint();
            }
            break;
        case 21:// 获取分类列表
            activity.goodsClass = (List<ClassBeans>) msg.obj;
            activity.classBeans = new ArrayList<ClassBeans>();
            // Up to 8 categories: the first entry is moved to the end, so [A,B,C] becomes [B,C,A].
            // More than 8: the first entry is dropped and entries 1 to 8 are shown, so size > 8
            // guarantees index i+1 exists.
            if (activity.goodsClass.size() > 0) {
                if (activity.goodsClass.size() <= 8) {
                    for (int i = 0; i < (activity.goodsClass.size() - 1); i++) {
                        activity.classBeans.add(i, activity.goodsClass
                                .get(i + 1));
                    }
                    activity.classBeans.add(activity.goodsClass.size() - 1,
                            activity.goodsClass.get(0));
                } else {
                    for (int i = 0; i < 8; i++) {
                        if (!TextUtils.isEmpty(activity.goodsClass.get(i + 1)
                                .getName())
                                && activity.goodsClass.get(i + 1).getName()
                                        .contains("全部")) {
                            // A category whose name contains "全部" gets id "-1" before it is shown.
                            activity.goodsClass.get(i + 1).setId("-1");
                        }

                        activity.classBeans.add(i, activity.goodsClass
                                .get(i + 1));
                    }
                }

                activity.homeClassAdapter = new HomeClassAdapter(
                        activity.getApplicationContext(), activity.classBeans,
                        activity.wm);

                for (ClassBeans cl : activity.classBeans) {
                    Log.v("Message", cl.getName() + "----" + cl.getId() + "----"
                            + cl.getIcon());
                }

                activity.gridview_class.setAdapter(activity.homeClassAdapter);
                // The grid always uses 4 columns, so a full set of 8 fills two rows.
                activity.gridview_class.setNumColumns(4);
            }
            break;
        case 201:// 获取关注
            // Records in shared preferences that the follow request completed.
            SharePerfenceUtil.saveState(activity.getApplicationContext(), true);
            break;
        case 202:// 检测版本更新
            if (!("".equals(activity.versionBean))
                    && activity.versionBean != null) {
                // Any difference between the installed version string and the server's starts an
                // UpdateUtil; an exact match shows the no-update toast instead.
                if (!(activity.getClientVersion().equals(activity.versionBean
                        .getVersion()))) {
                    activity.updateUtil = new UpdateUtil(activity,
                            activity.versionBean);
                } else if (activity.getClientVersion().equals(
                        activity.versionBean.getVersion())) {
                    activity.showToast(activity.getString(R.string.version_noupdate));
                    // The download is cancelled only if an updater was created earlier.
                    if (activity.updateUtil != null) {
                        UpdateUtil.UserCancleDownload();
                    }
                } else {
                    activity.showToast(activity
                            .getString(R.string.net_work_not_use));
                    activity.stopProgressDialog();
                }
            } else {
                activity.showToast(activity.getString(R.string.version_noupdate));
            }
            break;
        case 300:
            activity.searchLists = (List) msg.obj;
            // A null search result shows the no-data toast; the dialog is closed in every case.
            if (activity.searchLists == null || "".equals(activity.searchLists)) {
                activity.showToast(activity
                        .getString(R.string.not_aboat_hint_data));
            }
            activity.stopProgressDialog();
            break;
        case 900:
            showAdImgView();
            break;
        default:
            break;
        }
    }

    // 弹出广告页
    private void showAdImgView() {
        // -----------------------广告显示------------------
        if (activity.PlatformAdBeans != null
                && activity.PlatformAdBeans.size() > 0) {

            if (activity.PlatformAdBeans != null
                    && activity.PlatformAdBeans.size() > 0) {
                boolean showadflag = SharePerfenceUtil
                        .getShouldAdShow(activity);
                if (showadflag) {
                    // Picks one platform ad at random. It is shown only when preferences allow it
                    // and its showonce value is "2".
                    int index = new Random()
                            .nextInt(activity.PlatformAdBeans.size());
                    if (activity.PlatformAdBeans.get(index).getShowonce() != null
                            && activity.PlatformAdBeans.get(index)
                                    .getShowonce().equals("2")) {
                        if (activity.PlatformAdBeans.get(index).getPath() != null) {
                            Log.i("wowo", "a"
                                    + activity.PlatformAdBeans.get(index)
                                            .getPath());
                            // The overlay is made visible only when the chosen ad has a path.
                            activity.home_showad_rlayid
                                    .setVisibility(View.VISIBLE);
                            FinalBitmap
                                    .create(activity)
                                    .display(activity.home_showad_ivid,
                                            activity.PlatformAdBeans
                                                    .get(index).getPath());
                        }
                        // The chosen index is stored even when the path is null.
                        activity.adindex = index;
                    }
                }
            }
        }
    }

}
