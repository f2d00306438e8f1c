/*
 * Shows a centered popup describing a RankValue offer: its title, description, reminder, image and
 * list of type labels, plus a button that checks membership before acting. The popup library
 * inflates the layout from getImplLayoutId and sizes it with getPopupWidth before onCreate binds
 * the views. Tapping the skip area logs in again with the stored user name and password. The
 * response then leads to a failure toast, the in-app pay page, or opening the offer's url outside
 * the app.
 */
package com.dranetor.browser.ui.speedCollect

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dranetor.browser.R
import com.dranetor.browser.http.ApiService
import com.dranetor.browser.http.Url
import com.dranetor.browser.http.entity.LoginResp
import com.dranetor.browser.http.entity.RankValue
import com.dranetor.browser.utils.ScreenUtil
import com.dranetor.browser.utils.ToastUtil
import com.dranetor.browser.utils.UserManager
import com.dranetor.browser.web.WebActivity
import com.bumptech.glide.Glide
import com.kyle.baserecyclerview.LMyRecyclerView
import com.lxj.xpopup.core.CenterPopupView

/**
 * resp may be null, and every field read goes through safe calls, so a null resp leaves the texts
 * empty.
 */
class SpeedCollectDialog(context: Context, var resp: RankValue?) : CenterPopupView(context) {

    var adapter = SpeedTypeAdapter()


    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvTitle).text =resp?.title
        findViewById<TextView>(R.id.tvContent).text =resp?.description
        findViewById<TextView>(R.id.tvPayTips).text =resp?.reminder

        findViewById<LMyRecyclerView>(R.id.listType).adapter = adapter

        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }

        Glide.with(context).load(resp?.click).into(findViewById<ImageView>(R.id.imgUse))

        // Each entry's type string becomes one row; a null resp or a null type list passes null to
        // the adapter.
        adapter.setNewInstance(resp?.type?.map { it.type }?.toMutableList())

        findViewById<RelativeLayout>(R.id.rlSkip).setOnClickListener {
            val userName = UserManager.getUserName()
            val password = UserManager.getPassword()
            ApiService.getInstance(context)?.login(
                userName, password,
                object : ApiService.OnFinishListener<LoginResp>(true) {
                    override fun onResp(loginResp: LoginResp) {
                        if (loginResp.isNotOk) {
                            ToastUtil.showToast(getContext(), "检测会员失败")
                        } else {
                            // Expired logins open the pay page, whose address is the PAY endpoint
                            // with the user name appended; the rest go straight to resp.url
                            // through ACTION_VIEW.
                            if (loginResp.isExpire) {
                                // 获取到用户信息, 判断用户是否为付费用户
                                WebActivity.start(
                                    getContext(),
                                    Url.api.PAY + UserManager.getUserName(),
                                    "购买"
                                )
                            } else {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(resp?.url))
                                context.startActivity(intent)
                            }
                        }
                    }
                })
        }

    }

    override fun getPopupWidth(): Int {
        // The popup takes 80% of the screen width, truncated: a 1080 px screen gives 864 px.
        return (ScreenUtil.getScreenWidth(context)*0.8f).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_speed_collect
    }
}
