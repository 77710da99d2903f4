package purchaseui

import com.normedex.mobile.gp4.libsssv2.acg.`object`.v2.GroupItem

/** One column of the purchase page: the group and its package cards. */
class PackageGroupUi(val groupItem: GroupItem, val packages: ArrayList<PackageItemUi>?)
