/*
 * Lists the stored setting plans, marks the one currently applied, and applies a plan's option
 * values when the user chooses or refreshes it. loadPlans reads the plans and the current plan uid
 * from AppSettings, shows that plan through setChosenPlan and fills the list. A choose or update
 * click goes to applyPlan, which runs PlanApplyTask on BackgroundExecutor. The task writes each
 * item's parsed JSON into AppSettings, records the plan uid and update time, then posts a result
 * runnable to the root view so UI work runs on the main thread. selectedPlanUid and planSaved are
 * shared across these steps, and planSaved decides whether closing saves the settings first.
 */
package cn.valririo.www.valririo_pos_android_new.activity.setting

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.app.AppConfig
import db.SettingPlanDao
import db.SettingPlanItemDao
import app.http.ErrorCallback
import app.resource.ResourceHelper
import app.kitchen.AppSettings
import cn.valririo.www.log.AppLogger
import cn.leapad.valririo.sync.entity.SyncClientSystemSettingPlan
import cn.valririo.www.mo.ClientSystemSettingOptionValueJson
import cn.valririo.www.valririo_pos_android_new.base.BaseFragment
import cn.valririo.www.valririo_pos_android_new.databinding.FragmentSettingPlanBinding
import cn.valririo.www.valririo_pos_android_new.sorting.R
import cn.valririo.www.valririo_pos_android_new.view.RecyclerViewItemDecoration
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import app.common.BackgroundExecutor

class SettingPlanFragment : BaseFragment(), View.OnClickListener {
    private lateinit var binding: FragmentSettingPlanBinding

    init {
        fragmentType = 3
    }

    // Set once a plan has been applied, so closing saves the settings first
    private var planSaved = false
    /**
     * Uid of the plan shown as chosen, with 0 meaning none. loadPlans copies it from AppSettings
     * and setChosenPlan overwrites it. The list's choose button compares against it to avoid
     * re-applying the same plan.
     */
    private var selectedPlanUid: Long = 0
    /**
     * Only plans whose settingTypeUid column equals this value are listed.
     */
    private val settingTypeUid = "2"

    private fun applyPlan(plan: SyncClientSystemSettingPlan, isFromChoose: Boolean) {
        // When ClickUtil reports a fast repeat click, the method returns before any loading
        // indicator or task is started.
        if (ClickUtil.isFastClick()) return
        showLoading()
        BackgroundExecutor.getInstance().execute(PlanApplyTask(this, plan, isFromChoose))
    }

    /**
     * Carries the fragment, the plan and the source flag into the background thread, then hands
     * the outcome back through the nested runnables.
     */
    private class PlanApplyTask(
        private val fragment: SettingPlanFragment,
        private val plan: SyncClientSystemSettingPlan,
        private val isFromChoose: Boolean
    ) : Runnable {
        override fun run() {
            // Items are looked up by plan uid. If none are found, the task goes to PlanNotFound
            // and nothing is stored.
            val items = SettingPlanItemDao.queryItems("planUid=?", arrayOf(plan.uid.toString()))
            if (CollectionUtil.isNotEmpty(items)) {
                for (item in items) {
                    val optionValueJson = item.optionValueJson
                    // An item without JSON is skipped without stopping the others.
                    if (optionValueJson == null) continue
                    // A parse or apply failure is logged as a warning for that item and the loop
                    // continues, so the plan is still recorded and reported as a success
                    // afterwards.
                    try {
                        val optionValue =
                            JsonUtil.getGson().fromJson(optionValueJson, ClientSystemSettingOptionValueJson::class.java)
                        if (optionValue != null) {
                            AppSettings.applyOptionValue(optionValue)
                            val currentMode = AppConfig.currentMode
                            // After each applied option, if AppConfig.currentMode equals 6, the
                            // default values for that mode are applied again.
                            if (currentMode == 6) {
                                AppSettings.applyDefaultMode(currentMode)
                            }
                        }
                    } catch (e: Exception) {
                        AppLogger.getInstance().w("it.optionValueJson 异常：$e")
                    }
                }
                // The plan uid and its update time are stored only when the plan had items, and
                // only after every item has been tried.
                AppSettings.setCurrentClientSystemSettingPlanUid(plan.uid)
                AppSettings.setLastSystemSettingPlanTime(SettingPlanItemDao.getUpdateTime(plan.uid))
                // Posting to the root view moves the UI updates back to the main thread.
                fragment.binding.root.post(PlanApplySuccess(this))
            } else {
                fragment.binding.root.post(PlanNotFound(this))
            }
        }

        private class PlanNotFound(private val task: PlanApplyTask) : Runnable {
            override fun run() {
                task.fragment.hideLoading()
                task.fragment.showToast("找不到方案详情")
            }
        }

        /**
         * Marks the plan as chosen and picks the toast text from isFromChoose. The list's choose
         * button passes true and the update button passes false. It also sets planSaved so that
         * closing runs saveSettings.
         */
        private class PlanApplySuccess(private val task: PlanApplyTask) : Runnable {
            override fun run() {
                task.fragment.hideLoading()
                task.fragment.setChosenPlan(task.plan)
                task.fragment.showToast(task.fragment.getString(if (task.isFromChoose) R.string.setting_plan_success else R.string.setting_plan_update_success))
                task.fragment.planSaved = true
            }
        }
    }

    private fun loadPlans() {
        // With no plans, only the notice text changes; the list is not set up and the chosen panel
        // stays as the layout defines it.
        val plans = SettingPlanDao.query("settingTypeUid=?", arrayOf(settingTypeUid))
        if (plans.isEmpty()) {
            binding.noticeTitle.text = getString(R.string.setting_plan_notice2)
            return
        }
        val currentUid = AppSettings.getCurrentClientSystemSettingPlanUid()
        selectedPlanUid = currentUid
        // A uid of 0 means no plan has been applied. If the uid points at a plan row that no
        // longer exists, the chosen panel is also hidden, while selectedPlanUid keeps that stale
        // uid.
        if (currentUid != 0L) {
            val chosenPlans = SettingPlanDao.query("uid=?", arrayOf(currentUid.toString()))
            if (CollectionUtil.isNotEmpty(chosenPlans)) {
                setChosenPlan(chosenPlans[0])
            } else {
                setChosenPlan(null)
            }
        } else {
            setChosenPlan(null)
        }
        binding.recyclerView.setLayoutManager(LinearLayoutManager(getContext()))
        binding.recyclerView.addItemDecoration(
            RecyclerViewItemDecoration(
                ResourceHelper.getColor(R.color.white), getDimen(R.dimen.dp_8),
                0
            )
        )
        binding.recyclerView.setAdapter(object :
            CommonRecyclerViewAdapter<SyncClientSystemSettingPlan>(context, plans, R.layout.adapter_setting_plan) {
            override fun convert(holder: ViewHolder, plan: SyncClientSystemSettingPlan, position: Int) {
                holder.setText(R.id.setting_plan_name, plan.planName)
                holder.setOnClickListener(R.id.choose_plan_btn, object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Clicking the plan that is already selected shows a notice instead of
                        // applying it again. Any other plan is applied with isFromChoose true.
                        if (getSelectedPlanUid() != plan.uid) {
                            applyPlan(plan, true)
                        } else {
                            showToast(R.string.setting_plan_already)
                        }
                    }
                })
            }
        })
    }

    /**
     * A null plan only hides the chosen panel and leaves selectedPlanUid unchanged.
     */
    private fun setChosenPlan(plan: SyncClientSystemSettingPlan?) {
        if (plan == null) {
            binding.chooseLl.visibility = View.GONE
            return
        }
        selectedPlanUid = plan.uid
        binding.chooseLl.visibility = View.VISIBLE
        binding.settingPlanIv.isActivated = true
        binding.settingPlanName.text = plan.planName
        // The update button is shown only when SettingPlanItemDao.canUpdate() returns true.
        // Clicking it re-applies this plan with isFromChoose false.
        if (SettingPlanItemDao.canUpdate()) {
            binding.updatePlanBtn.visibility = View.VISIBLE
            binding.updatePlanBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    applyPlan(plan, false)
                }
            })
        } else {
            binding.updatePlanBtn.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.close_ib) {
            // If no plan was applied, the page simply closes. After an apply, settings are saved
            // first: the page closes only on success and stays open with a toast and a log entry
            // on error.
            if (planSaved) {
                showLoading()
                SettingActivity.saveSettings(object : ErrorCallback {
                    override fun error(msg: String) {
                        // Both callbacks post to the root view before touching the UI.
                        binding.root.post {
                            hideLoading()
                            showToast(msg)
                            AppLogger.getInstance().e(errorPrefix + msg)
                        }
                    }

                    override fun success() {
                        binding.root.post {
                            hideLoading()
                            requireActivity().onBackPressed()
                            // It is reported after the page has been popped.
                            setResult(Activity.RESULT_OK, null)
                        }
                    }
                })
            } else {
                requireActivity().onBackPressed()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // binding must be assigned here because loadPlans, called from onViewCreated, depends on
        // it.
        binding = FragmentSettingPlanBinding.inflate(inflater, container, false)
        rootView = binding.getRoot()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initCloseButton()
        loadPlans()
    }

    private fun initCloseButton() {
        binding.closeBar.closeIb.setOnClickListener(this)
    }

    // The back key is consumed; the page is left through the close button
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The list's click handler reads this at click time, not at bind time, so it sees a plan
     * applied after the row was bound.
     */
    fun getSelectedPlanUid(): Long {
        return selectedPlanUid
    }
}
