/*
 * Builds a purchase history row: it inflates its data-binding layout into this ConstraintLayout,
 * then applies optional XML attributes for the title, right-hand text and color, icon, number text
 * and color, and three visibility flags. The public setters let callers change the same views
 * after construction. The visibility setters use GONE, so hidden parts take no space. The
 * buy-again view always gets an underlined fixed label and responds to clicks only once a callback
 * is set.
 */
package com.normedex.mobile.gp.litv.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import databinding.PurchaseHistoryCardItemBinding
import resource.Styleable

class PurchaseHistoryCardItem @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
	/**
	 * Assigned in init before any setter can run.
	 */
	private var binding: PurchaseHistoryCardItemBinding

	fun setIconResId(@DrawableRes resId: Int) {
		binding.iconView.setImageResource(resId)
	}

	fun setIsBottomLineVisible(isVisible: Boolean) {
		binding.bottomLine.visibility = if (isVisible) VISIBLE else GONE
	}

	fun setIsBuyAgainVisible(isVisible: Boolean) {
		binding.buyAgainView.visibility = if (isVisible) VISIBLE else GONE
	}

	fun setIsIconVisible(isVisible: Boolean) {
		binding.iconView.visibility = if (isVisible) VISIBLE else GONE
	}

	/**
	 * Formats as the number, a dot and a space; for example 3 becomes "3. ".
	 */
	fun setNumber(frontNumber: Int) {
		binding.numberView.text = "$frontNumber. "
	}

	fun setNumberFieldVisible(isVisible: Boolean) {
		binding.numberView.visibility = if (isVisible) VISIBLE else GONE
	}

	/**
	 * Each call replaces the previous listener; the view argument is dropped, so callers pass a
	 * plain lambda.
	 */
	fun setOnBuyAgainClickListener(function: () -> Unit) {
		binding.buyAgainView.setOnClickListener { function.invoke() }
	}

	fun setRightText(rightText: String?) {
		binding.rightTextView.text = rightText ?: ""
	}

	fun setRightTextColor(color: Int) {
		binding.rightTextView.setTextColor(color)
	}

	fun setTitle(title: String?) {
		binding.titleView.text = title ?: ""
	}

	init {
		// defaultLayout is a getter with no backing field, so it can be read here even though it
		// is declared after init.
		binding = DataBindingUtil.inflate(
			LayoutInflater.from(context),
			defaultLayout,
			this,
			true
		)

		var title = ""
		var rightText = ""
		var numberText = ""
		var isIconVisible = false
		var isBuyAgainVisible = false
		// All three flags default to false, so without attributes the icon, buy-again view and
		// bottom line are GONE.
		var isBottomLineVisible = false
		var rightTextColor: ColorStateList? = null
		// -1 stands for no icon; only a positive resource id is applied.
		var iconId = -1
		var numberColor: ColorStateList? = null

		if (attrs != null) {
			context.obtainStyledAttributes(
				attrs,
				Styleable.PurchaseHistoryCardItem
			).run {
				// Indices into Styleable.PurchaseHistoryCardItem as read here: 8 title, 6 right
				// text, 3 icon visible, 2 buy again visible, 1 bottom line visible, 7 right text
				// color, 0 icon, 4 number text, 5 number color.
				title = getString(8) ?: ""
				rightText = getString(6) ?: ""
				isIconVisible = getBoolean(
					3, false
				)
				isBuyAgainVisible = getBoolean(
					2, false
				)
				isBottomLineVisible = getBoolean(
					1, false
				)
				rightTextColor = getColorStateList(
					7
				)
				iconId = getResourceId(
					0, -1
				)
				numberText = getString(4) ?: ""
				numberColor = getColorStateList(5)
				recycle()
			}
		}
		if (title.isNotEmpty()) {
			binding.titleView.text = title
		}
		if (rightText.isNotEmpty()) {
			binding.rightTextView.text = rightText
		}
		if (rightTextColor != null) {
			// The !! is needed because the variable is changed inside the run lambda, so Kotlin
			// cannot smart-cast it to non-null.
			binding.rightTextView.setTextColor(rightTextColor!!)
		}
		if (iconId > 0) {
			binding.iconView.setImageResource(iconId)
		}
		if (numberText.isNotEmpty()) {
			binding.numberView.text = numberText
		}
		if (numberColor != null) {
			binding.numberView.setTextColor(numberColor!!)
		}
		// Visibility is applied on every construction, unlike the other values, so the default
		// false hides these parts even without attributes.
		setIsIconVisible(isIconVisible)
		setIsBuyAgainVisible(isBuyAgainVisible)
		setIsBottomLineVisible(isBottomLineVisible)

		val buyAgainText = SpannableStringBuilder()
		buyAgainText.append("再次購買")
		// The underline spans from 0 to the label length, so it covers the whole label.
		buyAgainText.setSpan(UnderlineSpan(), 0, buyAgainText.length, Color.BLACK)
		binding.buyAgainView.text = buyAgainText
	}

	@get:LayoutRes
	private val defaultLayout: Int
		get() = 2131624466
}
