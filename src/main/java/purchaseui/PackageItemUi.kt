package purchaseui

import com.normedex.mobile.gp4.libsssv2.acg.`object`.v2.PackageItem

/** One package card: the image for its state and the package it buys. */
class PackageItemUi(val imageUrl: String, val item: PackageItem)
