/*
 * Keeps a sticky background service that alerts on battery level and, about every 50 seconds,
 * tracks per-hour download volume and checks two day-count reminders. Each start builds pending
 * intents for the main and game activities, fetches the notification manager, registers a battery
 * receiver and starts a self-reposting Handler loop; onDestroy stops the loop and unregisters the
 * receiver. The receiver posts a low alert at 20 % or less and a full alert at 100 %, each once
 * until the level moves back to 40 % or 80 %. Each tick runs feelingMGame, longCycle and allMyData
 * in that order, each with its own SharedPreferences file.
 */
package com.apps.batterysaver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

public class serviceBattery extends Service
{
	Handler mHandler;
	Intent mintent;
	int value=0;
	Intent mintent2;
	boolean actual;
	PendingIntent contentIntent;
	PendingIntent contentIntent2;
	/**
	 * Alert flags for the receiver: low is set when the low alert fires and cleared at 40 % or
	 * more; high is set when the full alert fires and cleared at 80 % or less. They start false in
	 * each new service instance.
	 */
	boolean batteryPercentEtatlow;
	boolean batteryPercentEtatHigh;// les etats
	BroadcastReceiver batteryReceiver;
	NotificationCompat.Builder batteryNotification;
	NotificationCompat.Builder gameNotification;
    NotificationManager notificationManager;
    NotificationManager notificationManager2;
    /**
     * Delay in milliseconds from the end of one run of mStatusChecker to the start of the next.
     */
    private int m_interval = 50000; // On lance tout les 50 sec
    private Handler m_handler;
    /**
     * Latest battery level in percent written by the receiver; fractional when the scale isn't
     * 100.
     */
    float finalPercent; 
	
    
    

		@Override
		public void onCreate() {
			super.onCreate();
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			

			 // The two PendingIntents share request code 0 but target different activities, so the
			 // system keeps them apart; FLAG_UPDATE_CURRENT reuses a matching one and refreshes
			 // its extras.
			 mintent= new Intent(getApplicationContext(), MainActivity.class);
				contentIntent = PendingIntent.getActivity(getApplicationContext(),0, mintent, PendingIntent.FLAG_UPDATE_CURRENT);
			
				mintent2= new Intent(getApplicationContext(), com.apps.batterysaver.thegame.MainActivity.class);
				contentIntent2 = PendingIntent.getActivity(getApplicationContext(),0, mintent2, PendingIntent.FLAG_UPDATE_CURRENT);
			
			
		// on a besoin des notifications , du gestionnaire et des intents

				
				notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager2 = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

			   myBatteryPercent();
				
				// Must be set before startRepeatingTask, because the first run's finally block
				// posts to it. It is bound to the thread calling onStartCommand. A new start first
				// stops the chain that an earlier start left running.
				if (m_handler != null) stopRepeatingTask();
				m_handler = new Handler();
				startRepeatingTask();
				// START_STICKY asks the system to recreate the service after it is killed and call
				// onStartCommand again, which rebuilds all of the above.
				return START_STICKY;
		}

		@Override
		public IBinder onBind(Intent arg0) {
			return null;
		}

		@Override
	    public void onDestroy()
	    {
	        super.onDestroy();
	        stopRepeatingTask();
	        // Unregisters on the application context, the same context myBatteryPercent registered
	        // on.
	        getApplicationContext().unregisterReceiver(batteryReceiver);
	    }
		

		/**
		 * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also fires at once with
		 * the current level. A new start replaces the receiver that an earlier start registered.
		 */
		private void myBatteryPercent() {
			if (batteryReceiver != null) getApplicationContext().unregisterReceiver(batteryReceiver);
	        batteryReceiver = new BroadcastReceiver() {
	            @Override
	            public void onReceive(Context context, Intent intent) {
	                	
	               int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

	                // current battery percentage

	                 float batteryPct = level / (float) scale;
	                 
	                 finalPercent = (batteryPct * 100);

	                 
	                 // The cast truncates, so 20.9 % counts as low; the flag keeps repeated
	                 // broadcasts at a low level from posting again.
	                 if ((int)finalPercent<=20 && batteryPercentEtatlow==false)
						{
							batteryPercentEtatlow=true;
							batteryNotification= new NotificationCompat.Builder(getApplicationContext());
						    batteryNotification
						                .setAutoCancel(true)
						                .setWhen(System.currentTimeMillis())
						                .setSmallIcon(R.mipmap.ic_launcher)
						                .setContentTitle(getResources().getString(R.string.notifBatteryLow))
						                .setTicker(getResources().getString(R.string.notifBatteryLow))
						                .setContentText(getResources().getString(R.string.notifbatrunninglow))
							            .setDefaults( Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
							            .setContentIntent(contentIntent);
						    printNotif();
	                 }
	                 
	                 // Re-arms the low alert only once the level is back at 40 or more, so a level
	                 // hovering near 20 notifies once.
	                 if((int)finalPercent>=40)
						{
	                	 batteryPercentEtatlow=false;
						}
	                 if((int)finalPercent<=80)
						{
	                	 batteryPercentEtatHigh=false;
						}
	                 // Full alert at a truncated 100; its flag is cleared only at 80 or below.
	                 // Both alerts post under ID 1, so the later one replaces the earlier.
	                 if((int)finalPercent>=100 && batteryPercentEtatHigh==false)
						{
	                	 batteryPercentEtatHigh=true;
						batteryNotification= new NotificationCompat.Builder(getApplicationContext());
						    batteryNotification
						                .setAutoCancel(true)
						                .setWhen(System.currentTimeMillis())
						                .setSmallIcon(R.mipmap.ic_launcher)
						                .setContentTitle(getResources().getString(R.string.notifBatterycharged))
						                .setTicker(getResources().getString(R.string.notifBatterycharged))
						                .setContentText(getResources().getString(R.string.notifYourbatteryisnowcharged))
							            .setDefaults( Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
							            .setContentIntent(contentIntent);
						    printNotif();
	                 }	                 
	                
	            }
	        };

	        IntentFilter batteryFilter = new IntentFilter(
	                Intent.ACTION_BATTERY_CHANGED);
	        getApplicationContext().registerReceiver(batteryReceiver, batteryFilter);
	    }
	 



		//--Handler--

		    Runnable mStatusChecker = new Runnable()
		    {
		        @Override 
		        public void run() {
		            try {
		            	allMyData();
		            } finally {
		                // 100% guarantee that this always happens, even if
		                // your update method throws an exception
		                m_handler.postDelayed(mStatusChecker, m_interval);
		            }
		            }
		    };

		    void startRepeatingTask() {
		        // The first run happens synchronously inside this call; every later run comes from
		        // the postDelayed in the finally block.
		        mStatusChecker.run(); 
		    }

		    void stopRepeatingTask() {
		        // Removes only the queued run from m_handler; since each run reposts itself,
		        // removing the queued one ends the chain.
		        m_handler.removeCallbacks(mStatusChecker);
		    }
		    
		    private boolean isMobileDataEnabled(Context ctx) {
		        int mobileData = Settings.Secure.getInt(ctx.getContentResolver(), "mobile_data", 0);
		        return mobileData == 1;
		    }
		    
		    
		    //__________________________________data WIFI /MBile_________________________________________________________________________________

		    private void allMyData()
			    {
		    	// The two reminder checks run before the traffic bookkeeping and catch their own
		    	// exceptions, so a failure there doesn't stop the counters.
		    	feelingMGame();
		    	longCycle();
			    try{
			    
			    //different totals
			    	float totaldlb=TrafficStats.getTotalRxBytes();
	
			    //Wifi calc

					float onlyMobiledlb=	TrafficStats.getMobileRxBytes();
					   
					float onlyWifiDlB=	totaldlb- onlyMobiledlb;
						
	

					 // Per-day file for the hourly traffic keys; each key gets the hour 0–23
					 // appended, e.g. depValueWifi14.
					 SharedPreferences settings = getSharedPreferences("dataMobileService", MODE_PRIVATE);// on initialise pour y ecrire ensuite
	
								       		 SharedPreferences.Editor editor =settings.edit();//l'editeur speciale des preferences (SharedPreferences.Editor)
	
	
								       		 
								       		 
								      	   // -------------- on reset si le jour a ete change ------------------
										System.out.println("TIC");
	
	
	

								       	    Calendar c = Calendar.getInstance();
								       	    int actualDay=c.get(Calendar.DAY_OF_MONTH);
								       	    int actualDayShared=settings.getInt("sharedDay",0);
								       	    // The stored day defaults to 0, which matches no day
								       	    // of the month, so the first run also clears. On a
								       	    // change of day the whole file, every hourly baseline
								       	    // and maximum, is wiped before the new day is saved.
								       	    if(actualDayShared!=actualDay)
								       	    {
		
								       	    editor.clear();
							       			editor.commit();

								       		editor.putInt("sharedDay", actualDay); 
								       		editor.commit();
								       	    }
								   		     

									    //les heurs pour les diferences
	
	
												      
								       	    int actualHour=c.get(Calendar.HOUR_OF_DAY);
		
										  
								    
		
		
								       	    //---- tentative de traitements de sommes ou de baisses, des data---------------
		
					String hoursSharedWifi="hourSharedWifi";
					String hoursSharedMobile="hoursSharedMobile";
					
					
					 String depValueWifi="depValueWifi";
							String depValueMobile="depValueMobile";
							
								// A zero mobile count skips the mobile bookkeeping for this tick
								// and estimates wifi from the mobile count saved on an earlier
								// tick.
								if(onlyMobiledlb!=0)//en gros si il y a un download mobile actuel.
								{
									
									// Saved for later ticks that see a zero mobile count.
									editor.putFloat("mobileDataBefore", onlyMobiledlb);

									// The first sample seen in an hour becomes that hour's
									// baseline; later samples in the same hour leave it alone.
									if (!settings.contains(depValueMobile+actualHour)) //si on a pas encore de donnees ce jour ci a cette heure ci, on creer le premier de cette plage horaire
						       	    {
										editor.putFloat(depValueMobile+actualHour, onlyMobiledlb);
			        					editor.commit();
						       	    }
									if (!settings.contains(depValueWifi+actualHour)) //de meme, si on a pas encore de donnees ce jour ci a cette heure ci, on creer le premier de cette plage horaire
				       	    {
								editor.putFloat(depValueWifi+actualHour, onlyWifiDlB);
			        			editor.commit();

				       	    }
				        	
						      		 // Largest usage recorded for this hour so far, 0 when none.
						      		 float bestValueHourWifi=settings.getFloat(hoursSharedWifi+actualHour,0);
						      		 float bestValueHourMobile=settings.getFloat(hoursSharedMobile+actualHour,0);

						      		 
									 float getDepValueWifi=settings.getFloat(depValueWifi+actualHour,0);
									        
							       		 float getDepValueMobile=settings.getFloat(depValueMobile+actualHour,0);
							       		 
	
							       		 // Usage this hour is the counter minus the hour's
							       		 // baseline, saved only when it beats the stored maximum:
							       		 // baseline 1000, stored 300, counter 1500 gives 1500 >
							       		 // 1300, so 500 is saved.
							       		 if(onlyWifiDlB>bestValueHourWifi+getDepValueWifi)
							       			 	
										     {

							        				float givenValue=onlyWifiDlB-getDepValueWifi;

							       			 editor.putFloat(hoursSharedWifi+actualHour, givenValue);

										     }
	
	
								       		 // Same rule for mobile, except that an equal value is
								       		 // also written back.
								       		 if(onlyMobiledlb>=bestValueHourMobile+getDepValueMobile)
								       			 	
											     {

								       			 float givenValue=onlyMobiledlb-getDepValueMobile;
								       			 editor.putFloat(hoursSharedMobile+actualHour,givenValue);
											     }
								
								}
								else//CAS ou il n'y a pas de download mobile actuel : on se sert de la derniere valeur mobile stockee
								{
									
									// Wifi here is total minus the last saved mobile count, or the
									// whole total when none was saved today, since a day change
									// clears that key too.
									float mobileDataBefore=settings.getFloat("mobileDataBefore",0);
									
									float onlyWifiDlBNEW=totaldlb-mobileDataBefore;
									if (!settings.contains(depValueWifi+actualHour)) //si on a pas encore de donnees ce jour ci a cette heure ci, on creer le premier de cette plage horaire
						       	    {
										editor.putFloat(depValueWifi+actualHour, onlyWifiDlBNEW);
				        				editor.commit();

						       	    }
										float bestValueHourWifi=settings.getFloat(hoursSharedWifi+actualHour,0);
				        			
									 float getDepValueWifi=settings.getFloat(depValueWifi+actualHour,0);
									 
									 if(onlyWifiDlBNEW>bestValueHourWifi+getDepValueWifi)
									       	   		    {

										   				float givenValue=onlyWifiDlBNEW-getDepValueWifi;

									       			 editor.putFloat(hoursSharedWifi+actualHour, givenValue);

									       		    }
									
								}
						       	

								// Commits the maxima and the saved mobile count, which the
								// branches above put without committing.
								editor.commit();
			    }
			    catch(Exception e)
			    {
			    	
			    	
			    }

		}
		    

/**
 * Notification IDs split the three kinds: 1 battery alerts, 2 game, 3 boost; posting again under
 * an ID replaces its notification. printNotif3 reads the shared batteryNotification field, so
 * longCycle assigns it just before the call.
 */
private void printNotif3()
	{
		notificationManager.notify(3, batteryNotification.build());
	}
	    private void printNotif2()
		{		    
		    notificationManager2.notify(2, gameNotification.build());
		}
	private void printNotif()
	    {		    
		    notificationManager.notify(1, batteryNotification.build());
		}

/**
 * Counts the days on which the service ran. When the count reaches cycle and the hour is 10 or
 * later, it posts the boost reminder and restarts the count.
 */
private void longCycle() {
	try
	{
	    SharedPreferences settings = getSharedPreferences("longCycle", MODE_PRIVATE);

	       		 SharedPreferences.Editor editor =settings.edit();
	       		 
	       		 // The longCycle file holds the day count, the last seen day and the current cycle
	       		 // length.
	       		 int numberDay=settings.getInt("numberDayLong", 0);
		       	 int actualDayShared=settings.getInt("actualDaySharedLong",0);
		       	 Calendar c = Calendar.getInstance();
		  	     int actualDay=c.get(Calendar.DAY_OF_MONTH);
		  	  

		       	    // A day counts once when its day number differs from the stored one; the
		       	    // stored default 0 makes the very first run day 1.
		       	    if(actualDay!=actualDayShared)
		       	    {
		                 numberDay++;

		       	    editor.putInt("numberDayLong",numberDay); 
		       	 editor.commit();
		  	     }
		       	    
		  	editor.putInt("actualDaySharedLong",actualDay); 
		  	editor.commit();
	  	      	int actualHour=c.get(Calendar.HOUR_OF_DAY);
		  	  	
	  	      	
	  	      	
	  	      	// Cycle length starts at 3, then becomes 5, then 10 and stays there.
	  	      	int cycle=settings.getInt("cycle", 3);
	  	    System.out.println("numberDay"+numberDay+"cycle"+cycle);	
	  	    	// Example: with cycle 3, the third counted day fires at the first tick from 10:00
	  	    	// on.
	  	    	if(numberDay>=cycle && actualHour>=10)
	  	    	{
	  	    		// Resetting to 0 stops later ticks from firing again; as today is already
	  	    		// stored, counting resumes tomorrow, so with cycle 5 it takes five more days.
	  	    		editor.putInt("numberDayLong", 0);

	  	    		if (cycle==3)
	 	    	    {
			  	    	editor.putInt("cycle", 5);		  	    	
	 	    	    }
	 	    	    else if (cycle==5)
	 	    	    {
			  	    	editor.putInt("cycle", 10);			  	    	
	 	    	    }	 
		  	    		editor.commit();	  
		  	    		
		  	    		  batteryNotification= new NotificationCompat.Builder(getApplicationContext());
			        		batteryNotification
									                .setAutoCancel(true) 
									                .setWhen(System.currentTimeMillis())
									                .setSmallIcon(R.mipmap.ic_launcher)
									                .setContentTitle("BatterySaver")
									                .setTicker(getResources().getString(R.string.notifBoostYourPhoneLifetime))
									                .setContentText(getResources().getString(R.string.notifTaptoboostyourphone))
										            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
										            .setContentIntent(contentIntent);
								
								printNotif3();
		  	    			}
		  	    		}
	
	catch(Exception e)
	{

	}
	    
}

/**
 * Same day counter in its own preferences file. It posts the game notification between 18:00 and
 * 18:03 once four days are counted.
 */
private void feelingMGame() {
	
	try{
	// The separate every file keeps this counter apart from longCycle's.
	SharedPreferences settings = getSharedPreferences("every", MODE_PRIVATE);

       		 SharedPreferences.Editor editor =settings.edit();
       		 
       		 int numberDay=settings.getInt("numberDay", 0);
	       	 int actualDayShared=settings.getInt("actualDaySharedX",0);
	       	 Calendar c = Calendar.getInstance();
	  	     int actualDay=c.get(Calendar.DAY_OF_MONTH);

	       	    if(actualDay!=actualDayShared)
	       	    {
	                 numberDay++;

	       	    editor.putInt("numberDay",numberDay); 
	       	 editor.commit();
	  	     }
	       	    
	  	editor.putInt("actualDaySharedX",actualDay); 
	  	editor.commit();
  	      	int actualHour=c.get(Calendar.HOUR_OF_DAY);
  	      	
  	      	int actualMin=c.get(Calendar.MINUTE);
  	      	
  	    	// The window holds minutes 0 to 3 of hour 18; with a tick about every 50 seconds at
  	    	// least one usually lands inside, and resetting the count to 0 keeps later ticks in
  	    	// the window from firing again.
  	    	if(numberDay>=4 && actualHour==18 && actualMin<=3 )
  	    	{
  	    		editor.putInt("numberDay", 0);
  	    		editor.commit();
				// Its content intent, contentIntent2, opens the game activity built in
				// onStartCommand.
				gameNotification= new NotificationCompat.Builder(getApplicationContext());
				gameNotification
							                .setAutoCancel(true)
							                .setWhen(System.currentTimeMillis())
							                .setSmallIcon(R.mipmap.ic_launcher)
							                .setContentTitle(getResources().getString(R.string.notifFeeling2048))
							                .setTicker(getResources().getString(R.string.notifFeeling2048))
							                .setContentText(getResources().getString(R.string.notifTapeHeretoplay))
								            .setDefaults( Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
								            .setContentIntent(contentIntent2);
  	    				
  	    	printNotif2();
  	    	}
	}
	catch(Exception e)
	{
		
	}
}
}
