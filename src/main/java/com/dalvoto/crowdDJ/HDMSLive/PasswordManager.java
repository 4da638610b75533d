/*
 * Keeps the list of passwords that count as system passwords: two fixed entries, three derived
 * from yesterday's, today's and tomorrow's dates, and on hourly rebuilds one per reachable system
 * derived from its system code and today's date. The singleton, created at class load, builds the
 * list in its constructor and starts a timer that rebuilds it at the top of every hour, each time
 * with the per-system entries. Every rebuild clears the list first. Nothing is generated unless
 * App.mTurnTablet is set.
 */
package com.dalvoto.crowdDJ.HDMSLive;

import android.os.CountDownTimer;

import com.dalvoto.crowdDJ.App;
import com.dalvoto.crowdDJ.EventManager.HDMSEvent;
import com.dalvoto.crowdDJ.EventManager.HDMSEventManager;
import com.dalvoto.crowdDJ.EventManager.HDMSEvents;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemJSON;
import com.dalvoto.crowdDJ.HDMSLive.SystemsListing.SystemsListing;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

public class PasswordManager {

    private static final PasswordManager gInstance = new PasswordManager();
    /**
     * Current accepted passwords; createPasswords empties and refills it, and the generated
     * entries are always lower case.
     */
    private Vector<String> mSystemPassword = new Vector<>();
    private CountDownTimer mPasswordTimer = null;

    public PasswordManager() {
        createPasswords(false);

        startPasswordTimer();
    }

    public static PasswordManager getInstance() {
        return gInstance;
    }

    /**
     * Lower-cases the input, then requires an exact match with one of the entries.
     */
    public boolean matchesSystemPassword(String aPassword) {
        aPassword = aPassword.toLowerCase();
        for (String password : mSystemPassword) {
            if (password.equals(aPassword)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With aLocal false, as from the constructor, only the fixed and daily entries are built and
     * no event is sent. With true, as from the timer, it also adds the per-system entries and
     * posts PasswordsSet. A NullPointerException stops the rebuild at that point.
     */
    public void createPasswords(boolean aLocal) {
        if (!App.mTurnTablet){
            return;
        }
        try {
            // We typically need three passwords running, yesterday, today and tomorrow
            // this is for an uninterrupted live service
            mSystemPassword.clear();
            mSystemPassword.add("system_password_1");
            mSystemPassword.add("system_password_2");
            generateDailyPasswords();

            if (!aLocal) {
                return;
            }

            generateLocalPasswords(0);

            HDMSEventManager.getInstance().addEvent(new HDMSEvent(HDMSEvents.PasswordsSet));
        } catch (NullPointerException e) {

        }
    }

    private void generateDailyPasswords() {
        String password;
        // Day name, day, month name and two-digit year in the default locale; dots that the locale
        // puts in the names are stripped after formatting.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEddMMMyy");

        // Offsets -1, 0 and 1 give yesterday, today and tomorrow, so a password still works across
        // midnight.
        for (int i = -1; i < 2; i++) {
            Calendar tCalendar = Calendar.getInstance();
            tCalendar.add(Calendar.DATE, i);

            password = sdf.format(tCalendar.getTime()).toUpperCase();
            password = password.replaceAll("\\.", "");
            password = scramble(password);

            mSystemPassword.add(password);
        }
    }

    /**
     * Sums the character codes and squares the sum, then multiplies it by its own last two digits,
     * or by 21 when those are 00. The result is split into the millions and above, then three
     * two-digit groups: 123456789 gives 123, 45, 67 and 89. Each group becomes a letter through
     * getLetter, giving four lower-case letters.
     */
    private static String scramble(String aPassword) {
        int tempPass = 0;
        for (int i = 0; i < aPassword.length(); i++) {
            tempPass += aPassword.charAt(i);
        }
        tempPass *= tempPass;
        if ((tempPass % 100) == 0) {
            tempPass *= 21;
        } else {
            tempPass *= tempPass % 100;
        }

        int tDigit[] = new int[4];

        tDigit[0] = tempPass / 1000000;
        tDigit[1] = (tempPass - (tDigit[0] * 1000000)) / 10000;
        tDigit[2] = (tempPass - ((tDigit[0] * 1000000) + (tDigit[1] * 10000))) / 100;
        tDigit[3] = (tempPass - ((tDigit[0] * 1000000) + (tDigit[1] * 10000) + (tDigit[2] * 100)));

        return (getLetter(tDigit[0]) + getLetter(tDigit[1]) + getLetter(tDigit[2]) + getLetter(tDigit[3])).toLowerCase();
    }

    // Maps a number onto an upper-case letter, falling back to 'F'.
    private static String getLetter(int aNumber) {
        // Examples: 3 becomes 68, 'D'; 30 becomes 70, 'F'; 123 becomes 98 after the first step and
        // 73, 'I', after the last. Anything still outside 65 to 90 ends in the fallback.
        if (aNumber > 90) {
            aNumber += 65;
            aNumber -= 90;
        }
        if (aNumber <= 25) {
            aNumber += 65;
        }
        if (aNumber > 25 && aNumber < 65) {
            aNumber += 65;
            aNumber -= 25;
        }
        if (aNumber > 90) {
            aNumber += 65; // wrap residual numbers
            aNumber -= 90;
        }
        if (aNumber >= 65 && aNumber <= 90) {
            return Character.toString((char) aNumber);
        }

        return Character.toString((char)70); //'F'
    }

    /**
     * Waits the whole minutes to the next hour and ignores seconds: at minute 40 that is 20 × 60 ×
     * 1000 = 1,200,000 ms. The tick interval equals the total and onTick is empty; onFinish
     * rebuilds with per-system entries and schedules the next hour.
     */
    private void startPasswordTimer() {
        if (mPasswordTimer != null) {
            mPasswordTimer.cancel();
        }

        Calendar calendar = Calendar.getInstance();
        long value = (60 - calendar.get(Calendar.MINUTE)) * 60 * 1000;
        mPasswordTimer = new CountDownTimer(value, value) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                createPasswords(true);

                mPasswordTimer = null;
                startPasswordTimer();
            }
        }.start();
    }

    // Local cloud based passwords need to find all systems locally and with a pool of likely(ish) passwords
    // which can just be the date and then attempted remotely on each visible HDMS
    public void generateLocalPasswords(int aOffset) {
        // Does nothing when no systems are listed. Unlike the daily entries, the date text is
        // neither upper-cased nor scrambled, and aOffset shifts it by whole days.
        if (SystemsListing.getInstance().getSystems().isEmpty()) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("EEEddMMMyy");

        Calendar tCalendar = Calendar.getInstance();
        tCalendar.add(Calendar.DATE, aOffset);
        String password = sdf.format(tCalendar.getTime()).replaceAll("\\.", "");

        // Iterates over a copy of the listing, adding an entry with zone 1 for each system that is
        // reported Online or matches the session's current system.
        Vector<SystemJSON> systems = new Vector<>(SystemsListing.getInstance().getSystemsListing());
        for (SystemJSON system : systems) {
            if (HDMSLiveSession.getInstance().getSystemStatus(system.getSystem_code()) == HDMSLiveSession.NetworkStatus.Online || (HDMSLiveSession.getInstance().getSystem() != null && HDMSLiveSession.getInstance().getSystem().equals(system.getSystem_code()))) {
                mSystemPassword.add(generatePassword(system.getSystem_code(), password, 1));
            }
        }
    }

    /**
     * Sums the character codes of the alias and the date text, adds aHDMSZone × 1,000,000, squares
     * in long arithmetic and splits the result as scramble does, then maps each group to 'A' plus
     * the value mod 26. Example: a combined sum of 1000 with zone 1 gives 1,001,000, squared
     * 1,002,001,000,000; the groups are 1,002,001, 0, 0 and 0, and 1,002,001 mod 26 is 13, so the
     * result is "naaa".
     */
    private String generatePassword(String aAlias, String aPassword, int aHDMSZone) {
        long tempPass = 0;
        for (int i = 0; i < aAlias.length(); i++) {
            tempPass += aAlias.charAt(i);   // total the uuid chars to a single LONG
        }
        for (int i = 0; i < aPassword.length(); i++) {
            tempPass += aPassword.charAt(i);   // total the todays password(Day+date+month+year_
        }
        tempPass = tempPass + (aHDMSZone * 1000000);  // shift digits to ensure similar uuid's might not add to the same total
        tempPass = tempPass * tempPass;  	// Square the number

        int tDigit[] = new int[4];

        tDigit[0] = (int) (tempPass / 1000000);
        tDigit[1] = (int) ((tempPass - (tDigit[0] * 1000000L)) / 10000);
        tDigit[2] = (int) ((tempPass - ((tDigit[0] * 1000000L) + (tDigit[1] * 10000L))) / 100);
        tDigit[3] = (int) ((tempPass - ((tDigit[0] * 1000000L) + (tDigit[1] * 10000L) + (tDigit[2] * 100L))));

        tDigit[0] = (tDigit[0] % 26) + 65;
        tDigit[1] = (tDigit[1] % 26) + 65;
        tDigit[2] = (tDigit[2] % 26) + 65;
        tDigit[3] = (tDigit[3] % 26) + 65;

        return (Character.toString((char) tDigit[0]) + Character.toString((char) tDigit[1]) + Character.toString((char) tDigit[2]) + Character.toString((char) tDigit[3])).toLowerCase();
    }

    /**
     * The Vector's toString form, for example "[a, b]".
     */
    public String getPasswords() {
        return mSystemPassword.toString();
    }
}
