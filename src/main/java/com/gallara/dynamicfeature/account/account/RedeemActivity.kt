/*
 * Lets the user enter an id and a password, joins them into one code and hands it to
 * RedeemCodeViewModel for redemption. onCreate binds the views, wires the two input fields and the
 * send button, then subscribes to the view model's LiveData. Results come back only through those
 * observers: two events open dialogs that lead to the library, errors appear in a bottom toast,
 * and the loading flag toggles an overlay.
 */
package com.gallara.dynamicfeature.account.account

import account.RedeemCodeViewModel
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.analytics.AnalyticsEvents
import app.core.CancelSignal
import app.core.DialogHelpers
import app.core.NoTraceException
import app.core.RemoteConfigHelper
import app.core.StopSignal
import app.core.TimeoutSignal
import app.core.ViewModelFactory
import app.core.ViewUtils.addStatusBarMargin
import app.model.Destination
import app.navigation.MenuIds
import app.navigation.StyleIds
import app.navigation.ViewIds
import app.shared.Analytics
import app.ui.ViewUtils
import co.drasalix.gallara.ramen.RamenBaseActivity
import co.drasalix.gallara.ramen.features.billing.BillingRepository
import co.drasalix.gallara.ramen.model.PurchaseRepository
import co.drasalix.gallara.ramen.view.BottomToastView
import co.drasalix.gallara.ramen.view.TextInputView

class RedeemActivity : RamenBaseActivity() {
	/**
	 * Built on first access, during onCreate. ViewModelProvider returns the instance already
	 * stored for this activity, so the factory lambda runs only when none exists (for example, not
	 * after a rotation).
	 */
	private val viewModel: RedeemCodeViewModel by lazy {
		ViewModelProvider(this, ViewModelFactory({
			RedeemCodeViewModel(
	                application, BillingRepository.getCachedInstance(), PurchaseRepository.getInstance(applicationContext))
		})).get(RedeemCodeViewModel::class.java)
	}

	private lateinit var close: ImageView
	private lateinit var sendBtn: TextView
	private lateinit var idField: TextInputView
	private lateinit var passwordField: TextInputView
	private lateinit var bottomToastView: BottomToastView
	private lateinit var loadingLayout: LinearLayout

	override fun onScreenResumed() {
		AnalyticsEvents.showToast(this, StyleIds.redeemScreenName)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(MenuIds.activityRedeem)
		// Views must be bound first, because setupInputFields and the observers read the lateinit
		// fields, which would throw if read before assignment.
		bindViews()
		setupInputFields()
		observeViewModel(viewModel)
	}

	private fun observeViewModel(vm: RedeemCodeViewModel) {
		vm.loadingEvent.observe(this, Observer { showRetryDialog() })
		vm.purchaseEvent.observe(this, Observer { showLeaveDialog() })
		vm.errorEvent.observe(this, Observer { e ->
			bottomToastView.show(resolveErrorMessage(e))
		})
		// A null loading value is treated as false, so the overlay stays hidden.
		vm.loading.observe(this, Observer { isLoading ->
			ViewUtils.setVisible(loadingLayout, isLoading ?: false)
		})
	}

	private fun showLeaveDialog() {
		// Confirming navigates to the library and closes this activity; if the helper returns
		// null, show is skipped and nothing appears.
		DialogHelpers.buildTwoButtonDialog(this, StyleIds.leaveDialogTitle,
		                StyleIds.leaveDialogMessage,
		                StyleIds.dialogConfirm) {
			Analytics.getInstance().navigate(Destination.LIBRARY)
			finish()
		}?.show()
	}

	private fun showRetryDialog() {
		// Same confirm behaviour as showLeaveDialog, with an extra cancel label passed to the
		// helper.
		DialogHelpers.buildFourButtonDialog(
		                this,
		                StyleIds.retryDialogTitle,
		                StyleIds.retryDialogMessage,
		                StyleIds.dialogConfirm,
		                StyleIds.retryDialogCancel) {
			Analytics.getInstance().navigate(Destination.LIBRARY)
			finish()
		}?.show()
	}

	private fun bindViews() {
		close = findViewById(ViewIds.close)
		sendBtn = findViewById(ViewIds.sendBtn)
		idField = findViewById(ViewIds.idField)
		passwordField = findViewById(ViewIds.passwordField)
		bottomToastView = findViewById(ViewIds.bottomToastView)
		loadingLayout = findViewById(ViewIds.loadingLayout)
	}

	// The redeemed code is the id followed by the password
	private fun buildCredentials(): String {
		// No separator is inserted: id AB12 and password XY give AB12XY.
		return "${idField.value}${passwordField.value}"
	}

	// For debugging purpose
	private fun buildDebugMessage(): String {
		return "Yo bro!!" +
		                "Debug Mode is " +
		                "${if (RemoteConfigHelper.instance.isDebugMode()) "open" else "close"}!!!!"
	}

	private fun resolveErrorMessage(e: Exception?): String {
		// Specific signals map to their own string resources. Any other exception uses its
		// message, and a null exception or a null message falls back to the default string.
		return when (e) {
			is NoTraceException -> buildDebugMessage()
			is StopSignal -> getString(StyleIds.stopErrorMessage)
			is CancelSignal -> getString(StyleIds.cancelErrorMessage)
			is TimeoutSignal -> getString(StyleIds.timeoutErrorMessage)
			else -> e?.message ?: getString(StyleIds.defaultErrorMessage)
		}.toString()
	}

	private fun setupInputFields() {
		close.addStatusBarMargin()
		close.setOnClickListener { onBackPressed() }
		sendBtn.setOnClickListener { viewModel.redeemCode(buildCredentials()) }

		// Runs on every text change in either field. It clears any error shown in the toast and
		// shows the send button only while both fields report valid input.
		val validate: () -> Unit = {
			bottomToastView.hide()
			ViewUtils.setVisible(sendBtn, idField.isValid() && passwordField.isValid())
		}

		idField.setUp(TextInputView.InputConfig(TextInputView.InputType.PROMO_CODE_ID, IdFieldCallback(validate), passwordField))
		idField.requestFocus()

		passwordField.setUp(
		                TextInputView.InputConfig(
		                                TextInputView.InputType.PROMO_CODE_PASSWORD,
		                                PasswordFieldCallback(validate, this)))
	}

	private class IdFieldCallback(private val action: () -> Unit)
		: TextInputView.ValidationListener {

		override fun onTextChanged() {
			action()
		}
	}

	private class PasswordFieldCallback(
	                private val action: () -> Unit,
	                private val activity: RedeemActivity
	) : TextInputView.ValidationListener {

		override fun onTextChanged() {
			action()
		}

		/**
		 * Finishing input in the password field submits the same joined credentials as tapping the
		 * send button.
		 */
		override fun onDone() {
			activity.viewModel.redeemCode(activity.buildCredentials())
		}
	}
}
