/*
 * Shows a full-screen, swipeable popup of promotion pages at most once per day. The constructor
 * does all the work in order: it drops popups that fail the time and login checks, checks a
 * per-day show counter kept in shared preferences, bumps that counter, then builds the banner and
 * shows the dialog. It stops early at any failed step, so a constructed dialog may never appear.
 * currentPage is kept in step by the banner's page listener and drives the close button and the
 * arrow buttons. Dismissal is reported through the optional close listener.
 */
package com.drasavel.sport.main.home.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.tortador.sdklib.CustomManager;
import com.tortador.sdklib.net.bgresponse.POPUBBOX;
import com.drasavel.sport.R;
import com.drasavel.sport.common.model.AdvTimesDate;
import com.drasavel.sport.main.home.model.BannerImageObj;
import com.drasavel.sport.main.home.view.adapter.AdvPopuAdapter;
import com.newplatform.sdklib.util.GsonUtil;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.transformer.DepthPageTransformer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hl.libary.utils.DateTimeUtil;
import org.hl.libary.utils.SPUtils;

public class AdvertisingDialog extends Dialog {
    private AppCompatActivity lifecycleActivity;
    private Context context;
    /**
     * Zero-based index of the visible page, written only by onPageSelected.
     */
    private int currentPage = 0;
    private List<POPUBBOX> popupList;
    private AdvertisingDialog.OnClickListener closeListener;
    /**
     * Limit compared against the stored count for today; at 1, a second construction on the same
     * day shows nothing.
     */
    private int maxDailyShows = 1;
    /**
     * When true and the user is logged in, only popups flagged is_login "1" are kept.
     */
    private boolean loginOnly = false;
    /**
     * Preferences key under which the JSON date-and-count record is stored.
     */
    private String advDataKey = "ADV_DATA_KEY";
    /**
     * True only when the constructor got past every check and called show().
     */
    public boolean showing = false;
    private Activity activity;

    public interface OnClickListener {
        void close();
    }

    public ImageView ivClose;
    public Banner banner;
    private TextView tvLeft, tvRight, tvCurrentPage;
    private AdvPopuAdapter adapter;
    private ArrayList<BannerImageObj> bannerObjs = new ArrayList<>();


    /**
     * The raw list is typed, so every element is assumed to be a POPUBBOX.
     */
    public AdvertisingDialog(@NonNull Context context, AppCompatActivity activity, List popupList, boolean loginPopup) {
        super(context, R.style.CommonDialogStyle);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        this.lifecycleActivity = activity;
        this.activity = activity;
        this.popupList = popupList;
        this.loginOnly = loginPopup;
        if (popupList == null || popupList.size() == 0) {
            showing = false;
            return;
        }
        filterPopups();
        if (this.popupList == null || this.popupList.size() == 0) {
            showing = false;
            return;
        }
        // The daily limit is checked after filtering, so an empty filtered list never touches the
        // stored counter.
        if (!shouldShowToday()) {
            showing = false;
            return;
        }
        showing = true;
        // The show is counted before the views are built, so the counter goes up whenever this
        // point is reached.
        recordShowTimes();
        initBanner();
        show();
    }

    // Keeps only popups inside their time window that match the current login state.
    private void filterPopups() {
        List<POPUBBOX> popupList = new ArrayList<>();

        // Any exception for a popup, such as an unparsable date or a null is_login, skips only
        // that popup.
        for (POPUBBOX popubBox : this.popupList) {
            try {
                Date start_time = DateTimeUtil.parseDate(popubBox.getStart_time(), "yyyy-MM-dd HH:mm:ss");
                Date end_time = DateTimeUtil.parseDate(popubBox.getEnd_time(), "yyyy-MM-dd HH:mm:ss");
                Date currentTime = DateTimeUtil.getCurrentDate();
                // A popup survives only when compareDate(start_time, now) is true and
                // compareDate(end_time, now) is false; every other combination skips it.
                if (DateTimeUtil.compareDate(start_time, currentTime)) {
                    if (DateTimeUtil.compareDate(end_time, currentTime)) continue;
                } else {
                    continue;
                }
                // Logged in with loginOnly keeps only "1" popups, logged in without it keeps all,
                // and logged out keeps all but "1" popups.
                if (CustomManager.INSTANCE.getLoggedIn()) {
                    if (loginOnly) {
                        if (popubBox.is_login().equals("1")) {
                            popupList.add(popubBox);
                        }

                    } else popupList.add(popubBox);
                } else {
                    if (!popubBox.is_login().equals("1")) {
                        popupList.add(popubBox);
                    }
                }
            } catch (Exception e) {

            }
        }

        if (this.popupList != null) this.popupList.clear();
        this.popupList = new ArrayList<>();
        this.popupList.addAll(popupList);
    }

    private void bindListeners() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the last page the close button dismisses; otherwise it advances one page, so
                // three popups need three taps to close from the first.
                if (currentPage == popupList.size() - 1) {
                    dismiss();
                } else {
                    banner.setCurrentItem(currentPage + 1);
                }
            }
        });
        // Fires for every dismissal path, not only the close button.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (closeListener != null) {
                    closeListener.close();
                }
            }
        });

        tvLeft.setOnClickListener(this::onLeftClick);
        tvRight.setOnClickListener(this::onRightClick);

    }

    private void initBanner() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_advertising, null);
        ivClose = contentView.findViewById(R.id.iv_close);
        banner = contentView.findViewById(R.id.banner);
        tvLeft = contentView.findViewById(R.id.tv_left);
        tvRight = contentView.findViewById(R.id.tv_right);
        tvCurrentPage = contentView.findViewById(R.id.tv_current_page);

        // Starts the counter at "1/N"; onPageSelected rewrites it as the page changes.
        if (popupList != null && popupList.size() > 0) {
            tvLeft.setText("< ");
            tvRight.setText(" >");
            tvCurrentPage.setText("1" + "/" + popupList.size());
        }

        adapter = new AdvPopuAdapter();
        adapter.setDatas(popupList);

        // Auto-loop is off, so pages change only by swiping, the arrows or the close button.
        banner.addBannerLifecycleObserver(lifecycleActivity)//添加生命周期观察者
                .setAdapter(adapter)//设置适配器
                .isAutoLoop(false)
                .addPageTransformer(new DepthPageTransformer())
                .setScrollTime(400)
                .addOnPageChangeListener(new OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        currentPage = position;
                        tvCurrentPage.setText((position + 1) + "/" + popupList.size());
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                })
                .setIndicator(new CircleIndicator(lifecycleActivity))
                .start();
        bindListeners();
        setCanceledOnTouchOutside(false);
        // The inflated view is attached only after the listeners are bound and the banner has
        // started.
        setContentView(contentView);
    }

    // Limits how many times the dialog is shown per day.
    private boolean shouldShowToday() {
        String currentDate = DateTimeUtil.formatDateTime(DateTimeUtil.getCurrentDate(), "yyyy-MM-dd");
        String data = SPUtils.getString(advDataKey, null, activity);
        // No stored record means the dialog has never been shown, so it is allowed.
        if (data == null || data.isEmpty()) {
            return true;
        }
        AdvTimesDate models = GsonUtils.fromJson(data, AdvTimesDate.class);
        // A record that cannot be parsed or has no date blocks the dialog.
        if (models == null || models.getDate() == null) return false;
        if (models.getDate().equals(currentDate)) {
            // Same day: with max 1 and a stored count of 1, 1 >= 1 returns false; a different date
            // always allows it.
            if (models.getTimes() >= maxDailyShows) return false;
        } else return true;
        return true;
    }

    private void onLeftClick(View v) {
        // Ignored on the first page instead of wrapping around.
        if (currentPage - 1 >= 0) {
            banner.setCurrentItem(currentPage - 1);
        }
    }

    private void onRightClick(View v) {
        // Ignored on the last page; the banner does not loop.
        if (currentPage + 1 < popupList.size()) {
            banner.setCurrentItem(currentPage + 1);
        }
    }

    private void recordShowTimes() {
        String data = SPUtils.getString(advDataKey, null, activity);
        String currentDate = DateTimeUtil.formatDateTime(DateTimeUtil.getCurrentDate(), "yyyy-MM-dd");
        AdvTimesDate models;
        // The first record starts at 1 because this call is itself the first show.
        if (data == null || data.isEmpty()) models = new AdvTimesDate(currentDate, 1);
        else {
            models = GsonUtils.fromJson(data, AdvTimesDate.class);
            if (models != null) {
                String lastDate = models.getDate();
                models.setDate(currentDate);
                // A new day resets the count to 1; the same day adds one, e.g. 1 becomes 2.
                if (!lastDate.equals(currentDate)) models.setTimes(1);
                else models.setTimes(models.getTimes() + 1);
            }
        }
        SPUtils.putString(advDataKey, GsonUtil.INSTANCE.toJson(models), activity);
    }

    public boolean isShown() {
        return showing;
    }

    public AdvertisingDialog setCloseListener(OnClickListener closeListener) {
        this.closeListener = closeListener;
        return this;
    }
}
