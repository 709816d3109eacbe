/*
 * Shows the Masses at the chosen area that are still to come today and those on tomorrow, built
 * from saved schedule rows and joined with place details. onCreate loads the rows for massArea
 * into listdataList, then a worker thread calls getCurrentDate to pick today's and tomorrow's rows
 * into listdataToday, joins them with Util.query_mass results into massAll, and posts message 1 to
 * MassHandler. The handler, on the main thread, binds massAll to the list. A list tap opens
 * MainActivity with the tapped row's ID, so massAll must keep the adapter's order.
 */
package mobi.zalberen.gcatholic;

import Adapter.MassListViewAdapter;

import Util.ComparatorMass;
import Util.Util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MassActivity extends Activity
{
	// 当前列表
	private ListView massLv;
	private ImageButton leftBtn;
	/**
	 * Raw schedule rows read for massArea; each carries fID, weekday, weekofmonth, time and
	 * language as strings.
	 */
	private List<Map<String, String>> listdataList;
	/**
	 * Rows selected for display: today's first, then tomorrow's, each time prefixed with "0|"
	 * (today) or "1|" (tomorrow).
	 */
	List<Map<String, String>> listdataToday;

	private String languageMass;
	
	private String mapType;
	private MassListViewAdapter massListViewAdapter;
	/**
	 * One display row per listdataToday entry that found a place, in the same order; the adapter
	 * and the click handler both index into it.
	 */
	List<Map<String, String>> massAll ;
	private String massArea;
	
	public static final String RECI_COAST_SITE = "Util.HTTUTIL.json";
	// 声明一个广播接收者
	private BroadcastReceiver MassRecive;
	/**
	 * Built in a field initializer, so it is tied to the main thread's looper and can touch views
	 * posted from the worker thread.
	 */
	Handler MassHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				massListViewAdapter = new MassListViewAdapter(MassActivity.this,
						massAll);
				massLv.setAdapter(massListViewAdapter);

			}

		}
	};
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mass);
		languageMass=  Util.readPreferences(MassActivity.this, "language");
		mapType = Util.readPreferences(MassActivity.this, "mapType");

		listdataList = new ArrayList<Map<String, String>>();
		// massArea has to be read before loadData, which passes it on.
		massArea = getIntent().getStringExtra("massArea");
		listdataList=loadData();
		// The finally block of the worker thread dismisses this dialog whether loading succeeds or
		// throws.
		Util.createProgressDialog(MassActivity.this);
		
		new Thread()
		{
			public void run()
			{
				try
				{
				
				for(int i =0;i<listdataList.size();i++){
					Log.e("listdataList",listdataList.get(i).get("ID"));
				}
					
					getCurrentDate();
					massAll = new ArrayList<Map<String, String>>();
					// listdataToday is passed along, so getCurrentDate must have run first.
					List<Map<String, String>> allList = Util
							.query_mass(MassActivity.this, listdataToday, languageMass);

					for (int i = 0; i < listdataToday.size(); i++)
					{
						for (int j = 0; j < allList.size(); j++)
						{
							// Finds the first place whose ID equals this entry's fID; the break
							// below keeps it to one display row per entry, and entries with no
							// match are dropped.
							if (listdataToday.get(i).get("fID")
									.equals(allList.get(j).get("ID")))
							{
								Map<String, String> listForMap = new HashMap<String, String>();
								String ID= allList.get(j).get("ID");
								String infoH1;
								String info_country;
								String info_address;
								String info_area; 
								
								// Only "en" takes the untranslated fields; any other language
								// takes the Translation_ fields.
								if(languageMass.equals("en")){
									infoH1= allList.get(j).get("info_h1");
									info_country= allList.get(j).get("country");
									info_area= allList.get(j).get("area");
									info_address= allList.get(j).get("address");
								}else{
									//中文内容
									infoH1= allList.get(j).get("Translation_h1");
									info_country= allList.get(j).get("Translation_country");
									info_area= allList.get(j).get("Translation_area");
									info_address= allList.get(j).get("Translation_address");
								}

								String time = listdataToday.get(i).get("time");
								// time looks like "0|14.30": the part before '|' says today or
								// tomorrow and the part after is hour.minute.
								String uploadTime = time.split("[|]")[0];
								Double timeDouble = Double.parseDouble(time
										.split("[|]")[1]);
								// Values under 13, 12.45 included, keep the 上午 label and their
								// text as stored, e.g. "0|9.30" becomes "今天上午 9:30".
								if (timeDouble < 13)
								{
									if (uploadTime.equals("0"))
									{

										time = "今天上午 "
												+ time.split("[|]")[1].replace(
														".", ":");
									} else
									{
										time = "明天上午 "
												+ time.split("[|]")[1].replace(
														".", ":");
									}

								} else
								{

									// E.g. 14.30 becomes 2.3, formatted "2.30" by "#.00" and shown
									// as "今天下午 2:30".
									timeDouble = timeDouble - 12;
									// A dot separator whatever the device locale, for the ':' below.
									DecimalFormat df = new DecimalFormat(
											"#.00", new DecimalFormatSymbols(Locale.US));
									if (uploadTime.equals("0"))
									{
										time = "今天下午 "
												+ df.format(timeDouble)
														.replace(".", ":");
									} else
									{
										time = "明天下午 "
												+ df.format(timeDouble)
														.replace(".", ":");
									}
								}
								listForMap.put("ID", ID);
								listForMap.put("info_h1", infoH1);
								listForMap.put("info_address",info_address+","+info_area+","+info_country);
								listForMap.put("language",listdataToday.get(i).get("language"));					
								listForMap.put("time", time);
								massAll.add(listForMap);
							
								break;
							}
						}
					}

					// Reached only if no parse or lookup threw; after an exception the list stays
					// unbound.
					Message msg = new Message();
					msg.what = 1;

					MassHandler.sendMessage(msg);
				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{
					Util.mProgressDialog_info.dismiss();
					Util. mProgressDialogLoading=false;
				}
			}	
		}.start();
		
		
		// Assigned after the thread starts, but the handler can only run once onCreate returns and
		// frees the main thread, so massLv is set by then.
		massLv = (ListView) this.findViewById(R.id.massLv);
		leftBtn = (ImageButton) findViewById(R.id.leftBtn);
		leftBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				MassActivity.this.finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		
		massLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// SINGLE_TOP with CLEAR_TOP returns to an existing MainActivity, closing the
				// screens above it, rather than stacking a new one.
				Intent intent = new Intent(MassActivity.this, MainActivity.class);
				intent.putExtra("queryID", massAll.get(position).get("ID"));
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				MassActivity.this.startActivity(intent);
			}
		});
	}

	/**
	 * 加载数据
	 */
	public List<Map<String, String>> loadData()
	{
		return Util.readMassListResult(MassActivity.this, "listMass.txt", massArea);
	}
	
	
	
	public void getCurrentDate(){
		// Each call starts a fresh list, so a reload does not pile up duplicates.
		listdataToday= new  ArrayList<Map<String, String>>(); 
		List<Map<String, String>> lt=new  ArrayList<Map<String, String>>(); 
		
		// listdataToday：今天之后要取出的数据
		
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		int monthN =  now.get(Calendar.MONTH) + 1;
		int day = now.get(Calendar.DAY_OF_MONTH) ;
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute =now.get(Calendar.MINUTE);
		int weekOfMonth =now.get(Calendar.WEEK_OF_MONTH);
		int  dayOfWeek= now.get(Calendar.DAY_OF_WEEK);
		String dateToday = new SimpleDateFormat("yyyy-MM-dd").format(now.getTime());
		for (Map<String, String> rowMap : listdataList) {
			Map<String, String> listForMap = new HashMap<String, String>();
			String fID = rowMap.get("fID");
			String weekofmonth = rowMap.get("weekofmonth");
			String weekday = rowMap.get("weekday");
			String time =rowMap.get("time");
			String language = rowMap.get("language");
			
			
			// 分钟补零，使 9:05 转成 9.05 而不是 9.5
			String weekDateTime= hour+":"+(minute < 10 ? "0" + minute : String.valueOf(minute));
			// weekday is 0-based from Sunday, while Calendar.DAY_OF_WEEK counts Sunday as 1, hence
			// the +1.
			if(Integer.parseInt(weekday)+1== dayOfWeek    )
			{
				// weekofmonth 0 means every week, otherwise it must equal today's WEEK_OF_MONTH;
				// only times not yet past count, e.g. 10.00 ≥ 9.05 is kept.
				if( (Integer.parseInt(weekofmonth)==0||Integer.parseInt(weekofmonth)==weekOfMonth )&& toDoubleTime(time)>=toDoubleTime(weekDateTime) )
				{	
					listForMap.put("fID", fID);
					listForMap.put("time", "0|"+time);
					listForMap.put("language", language);
					listdataToday.add(listForMap);
					}
			}
			// weekofmonth 9 marks the last such weekday of the month; it never equals
			// WEEK_OF_MONTH, so the branch above cannot also add it.
			if(Integer.parseInt(weekday)+1== dayOfWeek &&Integer.parseInt(weekofmonth)==9)
			{
				String LastSpecialDay = getLastSpecialDay( year,monthN,dayOfWeek );	
				if(dateToday.equals( LastSpecialDay) && toDoubleTime(time)>=toDoubleTime(weekDateTime))
				{	listForMap.put("fID", fID);
				listForMap.put("time", "0|"+time);
				listForMap.put("language", language);
				listdataToday.add(listForMap);
				}
			}
		}

		  
		// 排序
		ComparatorMass ms = new ComparatorMass();
		// Today's rows are sorted on their own and the tomorrow rows appended unmixed, so all of
		// today comes before tomorrow.
		Collections.sort(listdataToday, ms);

	 
		lt=getTomorrowListData();
		
	 	for (Map<String, String> rowMap : lt) {
			listdataToday.add(rowMap);
		}
	
	}

	
	/**
	 * monthN is 1-based. The result is the date of this weekday's last occurrence within the
	 * month, formatted yyyy-MM-dd.
	 */
	public String getLastSpecialDay(int year, int monthN,int dayOfWeek){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.YEAR, year);
		// -1 selects the last occurrence; with the calendar cleared and no day of month set, the
		// date is resolved from this field and DAY_OF_WEEK.
		calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, -1);
		calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		calendar.set(Calendar.MONTH, monthN-1);
		String last = simpleDateFormat.format(calendar.getTime());
		return last;
	}
	
	
	
	public List<Map<String, String>> getTomorrowListData(){
		List<Map<String, String>> lt=new  ArrayList<Map<String, String>>(); 
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// Same day-matching rules as today, applied to the next day, which may fall in the next
		// month or year; no time-of-day cut-off is applied.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		String dateToday = simpleDateFormat.format(calendar.getTime());
		
		int year = calendar.get(Calendar.YEAR);
		int monthN =  calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		//本月的第几周
		int weekOfMonth =calendar.get( Calendar.WEEK_OF_MONTH );
	 
		int  dayOfWeek= calendar.get(Calendar.DAY_OF_WEEK);
		
		for (Map<String, String> rowMap : listdataList) {
			Map<String, String> listForMap = new HashMap<String, String>();
			String fID = rowMap.get("fID");
			String weekofmonth = rowMap.get("weekofmonth");
			String weekday = rowMap.get("weekday");
			String time =rowMap.get("time");
			String language=rowMap.get("language");
			
			if(Integer.parseInt(weekday)+1== dayOfWeek  )
			{	if( (Integer.parseInt(weekofmonth)==0||Integer.parseInt(weekofmonth)==weekOfMonth ))
				{	listForMap.put("fID", fID);
					listForMap.put("weekofmonth", weekofmonth);
					listForMap.put("weekday", weekday);
					listForMap.put("time", "1|"+time);
					listForMap.put("language", language);
					lt.add(listForMap);
					}
			}
			if(Integer.parseInt(weekday)+1== dayOfWeek &&Integer.parseInt(weekofmonth)==9)
			{
				String LastSpecialDay = getLastSpecialDay( year,monthN,dayOfWeek );	
				if(dateToday.equals( LastSpecialDay) )
				{	listForMap.put("fID", fID);
					listForMap.put("weekofmonth", weekofmonth);
					listForMap.put("weekday", weekday);
					listForMap.put("time", "1|"+time);
					listForMap.put("language", language);
					lt.add(listForMap);
				}
			}
		}

		// 排序
		ComparatorMass ms = new ComparatorMass();
		Collections.sort(lt, ms);
		return lt;
	}

	public double toDoubleTime(String time) {
		// "9:05" becomes 9.05; an unpadded "9:5" would give 9.5 and compare as later than 9.30.
		return Double.parseDouble(time.replace(":", "."));
	}


	protected void onDestroy()
	{
		super.onDestroy();
		// 强制清理内存
		Runtime.getRuntime().gc();
	}
	
}
