/*
 * Plain holder of one package entry: ids, names, service start and end times kept as strings, and
 * a free flag that defaults to false.
 */
package com.normedex.lib.data.account.object;

public class ApplyFromAppEntity {
	public String package_id;
	public String bsm_package_id;
	public String package_name;
	public String virtual_mobile;
	public String account_id;

	public String service_start_time;
	public String service_end_time;
	public boolean is_free = false;

	public String recurrent;
}
