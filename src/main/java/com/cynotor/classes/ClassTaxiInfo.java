/*
 * Holds one taxi's vehicle, driver, company, penalty, position, distance and GPS-time fields, each
 * starting at zero or empty.
 */
package com.cynotor.classes;

public class ClassTaxiInfo {

	int car_no = 0;
	int driver_no = 0;
	int company = 0;
	float penalty = 0;
	float longitude = 0;
	float latitude = 0;
	float distance = 0;
	String make_name = "";
	String model_name = "";
	String fname = "";
	String lname = "";
	String ets_flag = "";
	String gps_datetime = "";
}
