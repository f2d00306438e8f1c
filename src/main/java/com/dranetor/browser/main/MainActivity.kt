/*
 * Runs the home screen's three ways to browse, each starting with a line choice: opening a typed
 * url, a multiple search whose results fill the list, and a keyword-plus-site search. chooseProxy
 * remembers which section asked and opens the line dialog, and onChooseProxy then acts on that
 * section. Immediate and specify visits are recorded unless the section's invisible switch is on.
 * A SpecifyRecord posted on EventBus refills the specify fields and restarts that flow. A request
 * at start prefills the four text inputs.
 */
package com.dranetor.browser.main

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.dranetor.browser.R
import com.dranetor.browser.base.BaseActivity
import com.dranetor.browser.dialog.ChooseDateDialog
import com.dranetor.browser.dialog.ChooseSimulationDialog
import com.dranetor.browser.dialog.DialogHelper
import com.dranetor.browser.dialog.HomeMenuDialog
import com.dranetor.browser.dialog.InvisibleHintDialog
import com.dranetor.browser.dialog.OnChooseProxyListener
import com.dranetor.browser.greenDao.service.ImmediateRecordService
import com.dranetor.browser.greenDao.service.SpecifyRecordService
import com.dranetor.browser.http.ApiService
import com.dranetor.browser.http.entity.MainDefaultValueEntity
import com.dranetor.browser.http.entity.Proxylist
import com.dranetor.browser.http.entity.RankValue
import com.dranetor.browser.http.entity.SearchEngineReq
import com.dranetor.browser.http.entity.SearchEntity
import com.dranetor.browser.table.ImmediateRecord
import com.dranetor.browser.table.SpecifyRecord
import com.dranetor.browser.ui.AboutActivity
import com.dranetor.browser.ui.speedCollect.SpeedCollectDialog
import com.dranetor.browser.utils.DateUtil
import com.dranetor.browser.utils.HomeUtil
import com.dranetor.browser.utils.PreferenceHelper
import com.dranetor.browser.web.WebActivity
import com.kyle.baserecyclerview.LMyRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Home screen: immediate visit, multiple search and specify search, each behind a line choice.
 */
class MainActivity : BaseActivity(), OnChooseProxyListener {
    override val layout: Int
        get() = R.layout.activity_main

    private val multipleSearchAdapter = MultipleSearchAdapter()
    /**
     * onChooseProxy receives only the chosen line, so the section that opened the dialog is kept
     * here.
     */
    private var visitType = VisitType.IMMEDIATE
    /**
     * Null until the default-value response arrives. The speed-collect dialog gets whatever is
     * here when it opens.
     */
    private var rankValue: RankValue? = null

    override fun initView() {
        // Registered at setup so onReVisit receives posted records; unregistered in onDestroy.
        EventBus.getDefault().register(this)
        multipleSearchAdapter.visitType = VisitType.MULTIPLE
        findViewById<LMyRecyclerView>(R.id.listMultiple).adapter = multipleSearchAdapter
        findViewById<TextView>(R.id.tvImmediateVisit).setOnClickListener { chooseProxy(VisitType.IMMEDIATE) }
        findViewById<TextView>(R.id.tvMultipleSearch).setOnClickListener { chooseProxy(VisitType.MULTIPLE) }
        findViewById<TextView>(R.id.tvSpecifySearch).setOnClickListener { chooseProxy(VisitType.SPECIFY) }
        chooseDevice(R.id.llImmediateChooseAnalogDevice, R.id.tvImmediateChooseAnalogDevice, VisitType.IMMEDIATE)
        chooseDevice(R.id.llMultipleChooseAnalogDevice, R.id.tvMultipleChooseAnalogDevice, VisitType.MULTIPLE)
        chooseDevice(R.id.llSpecifyChooseAnalogDevice, R.id.tvSpecifyChooseAnalogDevice, VisitType.SPECIFY)
        findViewById<View>(R.id.llMultipleChooseAnalogDeviceTime).setOnClickListener {
            ChooseDateDialog.start(this, it, object : ChooseDateDialog.OnChooseDateListener {
                override fun onChoose(date: String?) {
                    // A null date puts the placeholder label back.
                    findViewById<TextView>(R.id.tvChooseDate).text = date ?: "选择时间"
                }
            })
        }
        // All three hint icons show the same invisible-visit hint.
        for (id in listOf(R.id.imgHint1, R.id.imgHint2, R.id.imgHint3)) {
            findViewById<View>(id).setOnClickListener {
                DialogHelper.create(this).asCustom(InvisibleHintDialog(this, "开启隐身访问后，本次访问不保存记录")).show()
            }
        }
        // Re-checking radioHome keeps the bottom bar on home, because the menu and about entries
        // open over this screen instead of switching tabs.
        findViewById<RadioButton>(R.id.radioMenu).setOnClickListener {
            (it.parent as RadioGroup).check(R.id.radioHome)
            DialogHelper.create(this).asCustom(HomeMenuDialog(this)).show()
        }
        findViewById<RadioButton>(R.id.radioAbout).setOnClickListener {
            (it.parent as RadioGroup).check(R.id.radioHome)
            startActivity(Intent(this, AboutActivity::class.java))
        }
        findViewById<TextView>(R.id.tvSpeedCollect).setOnClickListener {
            DialogHelper.create(this).asCustom(SpeedCollectDialog(this, rankValue)).show()
        }
        findViewById<View>(R.id.llSpecifyRecord).setOnClickListener {
            startActivity(Intent(this, SpecifyRecordListActivity::class.java))
        }
        // With a null service no request is made, and the fields keep their layout text.
        ApiService.getInstance(this)?.getMainDefaultValue(object :
            ApiService.OnFinishListener<MainDefaultValueEntity>(true, false) {
            override fun onResp(t: MainDefaultValueEntity?) {
                rankValue = t?.acc_rank_main_value
                // Each of the four inputs is filled from the matching server default. A null group
                // leaves them all untouched.
                t?.acc_browser_main_value?.let {
                    findViewById<EditText>(R.id.etImmediate).setText(it.direct_visit_url)
                    findViewById<EditText>(R.id.etMultiple).setText(it.onekey_search_keyword)
                    findViewById<EditText>(R.id.etSpecifyKeyword).setText(it.custom_search_keyword)
                    findViewById<EditText>(R.id.etSpecifyWeb).setText(it.custom_search_url)
                }
            }
        })
    }

    /**
     * Makes the row llId open the device dialog for this section and shows the chosen user agent
     * in tvId.
     */
    private fun chooseDevice(llId: Int, tvId: Int, type: VisitType) {
        findViewById<View>(llId).setOnClickListener {
            ChooseSimulationDialog.start(this, type, it, object : ChooseSimulationDialog.OnChooseSimulationListener {
                override fun onChoose(userAgent: String?) {
                    findViewById<TextView>(tvId).text = userAgent
                }
            })
        }
    }

    private fun chooseProxy(type: VisitType) {
        // Set before the dialog opens, because its callback reads it.
        visitType = type
        DialogHelper.showChooseProxyDialog(this, type, this)
    }

    override fun onChooseProxy(proxy: Proxylist) {
        // The proxy argument is not read here. WebActivity loads the line for the visit type from
        // preferences itself.
        when (visitType) {
            VisitType.IMMEDIATE -> {
                val url = findViewById<EditText>(R.id.etImmediate).text.toString()
                WebActivity.start(this, url, VisitType.IMMEDIATE)
                // The url is recorded only when the invisible switch is off, after the page has
                // been started.
                if (!findViewById<SwitchCompat>(R.id.switchImmediateInvisibleSearch).isChecked) {
                    ImmediateRecordService.insertOrEditRecord(ImmediateRecord().also { it.url = url })
                }
            }
            VisitType.MULTIPLE -> {
                // 选中的类型按 SearchType 的顺序排列, 未选中时为 NONE
                val checked = listOf(R.id.rbSearchWeb, R.id.rbSearchVideo, R.id.rbSearchShortVideo, R.id.rbSearchPhoto,
                    R.id.rbApp, R.id.rbMap, R.id.rbSearchAI).indexOfFirst { findViewById<RadioButton>(it).isChecked }
                // checked plus one maps the ticked button's position to SearchType. For example,
                // rbSearchPhoto at index 3 gives get(4), and no tick gives -1, so get(0). The
                // saved date range is sent as its number in text form, because every request field
                // is a String.
                val req = SearchEngineReq(
                    findViewById<EditText>(R.id.etMultiple).text.toString(),
                    SearchType.get(checked + 1).reqType,
                    PreferenceHelper.readInt("key_date_type").toString()
                )
                ApiService.getInstance(this)?.getSearch(req, object : ApiService.OnFinishListener<List<SearchEntity>>() {
                    override fun onResp(t: List<SearchEntity>?) {
                        // Each response replaces the whole list rather than adding to it.
                        multipleSearchAdapter.setNewInstance(t?.toMutableList())
                    }
                })
            }
            else -> {
                val keyword = findViewById<EditText>(R.id.etSpecifyKeyword).text.toString()
                val web = findViewById<EditText>(R.id.etSpecifyWeb).text.toString()
                // The address is web followed directly by keyword: web "s?q=" and keyword "cat"
                // give "s?q=cat".
                WebActivity.start(this, web + keyword, VisitType.SPECIFY)
                if (!findViewById<SwitchCompat>(R.id.switchSpecifyInvisibleSearch).isChecked) {
                    val record = SpecifyRecord()
                    record.keyword = keyword
                    record.web = web
                    // The time is stored as formatted text, not as a timestamp.
                    record.createTime = DateUtil.getFormatTodayYMDHMS()
                    SpecifyRecordService.insertOrEditRecord(record)
                }
            }
        }
    }

    /**
     * Refills both specify inputs from the record and runs the normal line choice. A revisit
     * therefore goes through the same line dialog and recording as a typed search.
     */
    @Subscribe
    fun onReVisit(record: SpecifyRecord) {
        findViewById<EditText>(R.id.etSpecifyKeyword).setText(record.keyword)
        findViewById<EditText>(R.id.etSpecifyWeb).setText(record.web)
        chooseProxy(VisitType.SPECIFY)
    }

    override fun onBackPressed() {
        // Back does not finish this screen; it hands off to HomeUtil.goHome.
        HomeUtil.goHome(this)
    }

    override fun onDestroy() {
        // Unregistered before the base teardown so no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
