/*
 * Looks up country descriptors by code, filters lists of them, and fills shared static state from
 * the server. Descriptor lookups all end in getCountryByCode's linear scan over COUNTRIES.
 * getCountryByISO first trims and upper-cases its input, and the SIM lookup, filterMyCountry and
 * removeByCode go through it. getCountryFromServer chains two requests, country then chief
 * commander, before asking the caller to refresh, and showActiveWarDialog fetches the active war
 * event and opens WarDialog. The war helpers read a Country's war list, and
 * populateCountryCodeToLatLong fills the code-to-centre map once.
 */
package com.brivofen.gota.storage;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.brivofen.gota.R;
import com.brivofen.gota.callbacks.ParentCallBack;
import com.brivofen.gota.colony.dialogs.WarDialog;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Country;
import com.brivofen.gota.vo.server.CountryItem;
import com.brivofen.gota.vo.server.Event;
import com.brivofen.gota.vo.server.LngLat;
import com.brivofen.gota.vo.server.War;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The countries a colony can belong to, and what is known about the player's own country.
 * <p>
 * COUNTRIES is the fixed list of descriptors (name, ISO 3166-1 alpha-2 code in upper case, flag).
 * Every lookup returns an entry of this array, never a copy, so a descriptor found by code is the
 * same instance a spinner built from COUNTRIES holds. country and countryChiefCommander are the
 * player's country and its chief commander as last read from the server; countryItems caches the
 * country ranks.
 */
public class CountriesManager {

    /**
     * Entries are in alphabetical order of English name, not of code. getCountryByCode returns the
     * first entry whose code matches, and a list built from the array in order shows this order.
     */
    public static final CountryDescriptor[] COUNTRIES = {
            new CountryDescriptor("Afghanistan", "AF", R.drawable.flag_af),
            new CountryDescriptor("Albania", "AL", R.drawable.flag_al),
            new CountryDescriptor("Algeria", "DZ", R.drawable.flag_dz),
            new CountryDescriptor("Andorra", "AD", R.drawable.flag_ad),
            new CountryDescriptor("Angola", "AO", R.drawable.flag_ao),
            new CountryDescriptor("Antigua and Barbuda", "AG", R.drawable.flag_ag),
            new CountryDescriptor("Argentina", "AR", R.drawable.flag_ar),
            new CountryDescriptor("Armenia", "AM", R.drawable.flag_am),
            new CountryDescriptor("Australia", "AU", R.drawable.flag_au),
            new CountryDescriptor("Austria", "AT", R.drawable.flag_at),
            new CountryDescriptor("Azerbaijan", "AZ", R.drawable.flag_az),
            new CountryDescriptor("Bahamas", "BS", R.drawable.flag_bs),
            new CountryDescriptor("Bahrain", "BH", R.drawable.flag_bh),
            new CountryDescriptor("Bangladesh", "BD", R.drawable.flag_bd),
            new CountryDescriptor("Barbados", "BB", R.drawable.flag_bb),
            new CountryDescriptor("Belarus", "BY", R.drawable.flag_by),
            new CountryDescriptor("Belgium", "BE", R.drawable.flag_be),
            new CountryDescriptor("Belize", "BZ", R.drawable.flag_bz),
            new CountryDescriptor("Benin", "BJ", R.drawable.flag_bj),
            new CountryDescriptor("Bhutan", "BT", R.drawable.flag_bt),
            new CountryDescriptor("Bolivia", "BO", R.drawable.flag_bo),
            new CountryDescriptor("Bosnia and Herzegovina", "BA", R.drawable.flag_ba),
            new CountryDescriptor("Botswana", "BW", R.drawable.flag_bw),
            new CountryDescriptor("Brazil", "BR", R.drawable.flag_br),
            new CountryDescriptor("Brunei", "BN", R.drawable.flag_bn),
            new CountryDescriptor("Bulgaria", "BG", R.drawable.flag_bg),
            new CountryDescriptor("Burkina Faso", "BF", R.drawable.flag_bf),
            new CountryDescriptor("Burundi", "BI", R.drawable.flag_bi),
            new CountryDescriptor("Cambodia", "KH", R.drawable.flag_kh),
            new CountryDescriptor("Cameroon", "CM", R.drawable.flag_cm),
            new CountryDescriptor("Canada", "CA", R.drawable.flag_ca),
            new CountryDescriptor("Cape Verde", "CV", R.drawable.flag_cv),
            new CountryDescriptor("Central African Republic", "CF", R.drawable.flag_cf),
            new CountryDescriptor("Chad", "TD", R.drawable.flag_td),
            new CountryDescriptor("Chile", "CL", R.drawable.flag_cl),
            new CountryDescriptor("China", "CN", R.drawable.flag_cn),
            new CountryDescriptor("Colombia", "CO", R.drawable.flag_co),
            new CountryDescriptor("Comoros", "KM", R.drawable.flag_km),
            new CountryDescriptor("Congo", "CG", R.drawable.flag_cg),
            new CountryDescriptor("Congo (DRC)", "CD", R.drawable.flag_cd),
            new CountryDescriptor("Costa Rica", "CR", R.drawable.flag_cr),
            new CountryDescriptor("Cote d'Ivoire", "CI", R.drawable.flag_ci),
            new CountryDescriptor("Croatia", "HR", R.drawable.flag_hr),
            new CountryDescriptor("Cuba", "CU", R.drawable.flag_cu),
            new CountryDescriptor("Cyprus", "CY", R.drawable.flag_cy),
            new CountryDescriptor("Czech Republic", "CZ", R.drawable.flag_cz),
            new CountryDescriptor("Denmark", "DK", R.drawable.flag_dk),
            new CountryDescriptor("Djibouti", "DJ", R.drawable.flag_dj),
            new CountryDescriptor("Dominica", "DM", R.drawable.flag_dm),
            new CountryDescriptor("Dominican Republic", "DO", R.drawable.flag_do),
            new CountryDescriptor("Ecuador", "EC", R.drawable.flag_ec),
            new CountryDescriptor("Egypt", "EG", R.drawable.flag_eg),
            new CountryDescriptor("El Salvador", "SV", R.drawable.flag_sv),
            new CountryDescriptor("Equatorial Guinea", "GQ", R.drawable.flag_gq),
            new CountryDescriptor("Eritrea", "ER", R.drawable.flag_er),
            new CountryDescriptor("Estonia", "EE", R.drawable.flag_ee),
            new CountryDescriptor("Eswatini", "SZ", R.drawable.flag_sz),
            new CountryDescriptor("Ethiopia", "ET", R.drawable.flag_et),
            new CountryDescriptor("Fiji", "FJ", R.drawable.flag_fj),
            new CountryDescriptor("Finland", "FI", R.drawable.flag_fi),
            new CountryDescriptor("France", "FR", R.drawable.flag_fr),
            new CountryDescriptor("Gabon", "GA", R.drawable.flag_ga),
            new CountryDescriptor("Gambia", "GM", R.drawable.flag_gm),
            new CountryDescriptor("Georgia", "GE", R.drawable.flag_ge),
            new CountryDescriptor("Germany", "DE", R.drawable.flag_de),
            new CountryDescriptor("Ghana", "GH", R.drawable.flag_gh),
            new CountryDescriptor("Greece", "GR", R.drawable.flag_gr),
            new CountryDescriptor("Grenada", "GD", R.drawable.flag_gd),
            new CountryDescriptor("Guatemala", "GT", R.drawable.flag_gt),
            new CountryDescriptor("Guinea", "GN", R.drawable.flag_gn),
            new CountryDescriptor("Guinea-Bissau", "GW", R.drawable.flag_gw),
            new CountryDescriptor("Guyana", "GY", R.drawable.flag_gy),
            new CountryDescriptor("Haiti", "HT", R.drawable.flag_ht),
            new CountryDescriptor("Honduras", "HN", R.drawable.flag_hn),
            new CountryDescriptor("Hong Kong", "HK", R.drawable.flag_hk),
            new CountryDescriptor("Hungary", "HU", R.drawable.flag_hu),
            new CountryDescriptor("Iceland", "IS", R.drawable.flag_is),
            new CountryDescriptor("India", "IN", R.drawable.flag_in),
            new CountryDescriptor("Indonesia", "ID", R.drawable.flag_id),
            new CountryDescriptor("Iran", "IR", R.drawable.flag_ir),
            new CountryDescriptor("Iraq", "IQ", R.drawable.flag_iq),
            new CountryDescriptor("Ireland", "IE", R.drawable.flag_ie),
            new CountryDescriptor("Israel", "IL", R.drawable.flag_il),
            new CountryDescriptor("Italy", "IT", R.drawable.flag_it),
            new CountryDescriptor("Jamaica", "JM", R.drawable.flag_jm),
            new CountryDescriptor("Japan", "JP", R.drawable.flag_jp),
            new CountryDescriptor("Jordan", "JO", R.drawable.flag_jo),
            new CountryDescriptor("Kazakhstan", "KZ", R.drawable.flag_kz),
            new CountryDescriptor("Kenya", "KE", R.drawable.flag_ke),
            new CountryDescriptor("Kiribati", "KI", R.drawable.flag_ki),
            new CountryDescriptor("Kuwait", "KW", R.drawable.flag_kw),
            new CountryDescriptor("Kyrgyzstan", "KG", R.drawable.flag_kg),
            new CountryDescriptor("Laos", "LA", R.drawable.flag_la),
            new CountryDescriptor("Latvia", "LV", R.drawable.flag_lv),
            new CountryDescriptor("Lebanon", "LB", R.drawable.flag_lb),
            new CountryDescriptor("Lesotho", "LS", R.drawable.flag_ls),
            new CountryDescriptor("Liberia", "LR", R.drawable.flag_lr),
            new CountryDescriptor("Libya", "LY", R.drawable.flag_ly),
            new CountryDescriptor("Liechtenstein", "LI", R.drawable.flag_li),
            new CountryDescriptor("Lithuania", "LT", R.drawable.flag_lt),
            new CountryDescriptor("Luxembourg", "LU", R.drawable.flag_lu),
            new CountryDescriptor("Macau", "MO", R.drawable.flag_mo),
            new CountryDescriptor("Madagascar", "MG", R.drawable.flag_mg),
            new CountryDescriptor("Malawi", "MW", R.drawable.flag_mw),
            new CountryDescriptor("Malaysia", "MY", R.drawable.flag_my),
            new CountryDescriptor("Maldives", "MV", R.drawable.flag_mv),
            new CountryDescriptor("Mali", "ML", R.drawable.flag_ml),
            new CountryDescriptor("Malta", "MT", R.drawable.flag_mt),
            new CountryDescriptor("Marshall Islands", "MH", R.drawable.flag_mh),
            new CountryDescriptor("Mauritania", "MR", R.drawable.flag_mr),
            new CountryDescriptor("Mauritius", "MU", R.drawable.flag_mu),
            new CountryDescriptor("Mexico", "MX", R.drawable.flag_mx),
            new CountryDescriptor("Micronesia", "FM", R.drawable.flag_fm),
            new CountryDescriptor("Moldova", "MD", R.drawable.flag_md),
            new CountryDescriptor("Monaco", "MC", R.drawable.flag_mc),
            new CountryDescriptor("Mongolia", "MN", R.drawable.flag_mn),
            new CountryDescriptor("Montenegro", "ME", R.drawable.flag_me),
            new CountryDescriptor("Morocco", "MA", R.drawable.flag_ma),
            new CountryDescriptor("Mozambique", "MZ", R.drawable.flag_mz),
            new CountryDescriptor("Myanmar", "MM", R.drawable.flag_mm),
            new CountryDescriptor("Namibia", "NA", R.drawable.flag_na),
            new CountryDescriptor("Nauru", "NR", R.drawable.flag_nr),
            new CountryDescriptor("Nepal", "NP", R.drawable.flag_np),
            new CountryDescriptor("Netherlands", "NL", R.drawable.flag_nl),
            new CountryDescriptor("New Zealand", "NZ", R.drawable.flag_nz),
            new CountryDescriptor("Nicaragua", "NI", R.drawable.flag_ni),
            new CountryDescriptor("Niger", "NE", R.drawable.flag_ne),
            new CountryDescriptor("Nigeria", "NG", R.drawable.flag_ng),
            new CountryDescriptor("North Korea", "KP", R.drawable.flag_kp),
            new CountryDescriptor("North Macedonia", "MK", R.drawable.flag_mk),
            new CountryDescriptor("Norway", "NO", R.drawable.flag_no),
            new CountryDescriptor("Oman", "OM", R.drawable.flag_om),
            new CountryDescriptor("Pakistan", "PK", R.drawable.flag_pk),
            new CountryDescriptor("Palau", "PW", R.drawable.flag_pw),
            new CountryDescriptor("Palestine", "PS", R.drawable.flag_ps),
            new CountryDescriptor("Panama", "PA", R.drawable.flag_pa),
            new CountryDescriptor("Papua New Guinea", "PG", R.drawable.flag_pg),
            new CountryDescriptor("Paraguay", "PY", R.drawable.flag_py),
            new CountryDescriptor("Peru", "PE", R.drawable.flag_pe),
            new CountryDescriptor("Philippines", "PH", R.drawable.flag_ph),
            new CountryDescriptor("Poland", "PL", R.drawable.flag_pl),
            new CountryDescriptor("Portugal", "PT", R.drawable.flag_pt),
            new CountryDescriptor("Puerto Rico", "PR", R.drawable.flag_pr),
            new CountryDescriptor("Qatar", "QA", R.drawable.flag_qa),
            new CountryDescriptor("Romania", "RO", R.drawable.flag_ro),
            new CountryDescriptor("Russia", "RU", R.drawable.flag_ru),
            new CountryDescriptor("Rwanda", "RW", R.drawable.flag_rw),
            new CountryDescriptor("Saint Kitts and Nevis", "KN", R.drawable.flag_kn),
            new CountryDescriptor("Saint Lucia", "LC", R.drawable.flag_lc),
            new CountryDescriptor("Saint Vincent and the Grenadines", "VC", R.drawable.flag_vc),
            new CountryDescriptor("Samoa", "WS", R.drawable.flag_ws),
            new CountryDescriptor("San Marino", "SM", R.drawable.flag_sm),
            new CountryDescriptor("Sao Tome and Principe", "ST", R.drawable.flag_st),
            new CountryDescriptor("Saudi Arabia", "SA", R.drawable.flag_sa),
            new CountryDescriptor("Senegal", "SN", R.drawable.flag_sn),
            new CountryDescriptor("Serbia", "RS", R.drawable.flag_rs),
            new CountryDescriptor("Seychelles", "SC", R.drawable.flag_sc),
            new CountryDescriptor("Sierra Leone", "SL", R.drawable.flag_sl),
            new CountryDescriptor("Singapore", "SG", R.drawable.flag_sg),
            new CountryDescriptor("Slovakia", "SK", R.drawable.flag_sk),
            new CountryDescriptor("Slovenia", "SI", R.drawable.flag_si),
            new CountryDescriptor("Solomon Islands", "SB", R.drawable.flag_sb),
            new CountryDescriptor("Somalia", "SO", R.drawable.flag_so),
            new CountryDescriptor("South Africa", "ZA", R.drawable.flag_za),
            new CountryDescriptor("South Korea", "KR", R.drawable.flag_kr),
            new CountryDescriptor("South Sudan", "SS", R.drawable.flag_ss),
            new CountryDescriptor("Spain", "ES", R.drawable.flag_es),
            new CountryDescriptor("Sri Lanka", "LK", R.drawable.flag_lk),
            new CountryDescriptor("Sudan", "SD", R.drawable.flag_sd),
            new CountryDescriptor("Suriname", "SR", R.drawable.flag_sr),
            new CountryDescriptor("Sweden", "SE", R.drawable.flag_se),
            new CountryDescriptor("Switzerland", "CH", R.drawable.flag_ch),
            new CountryDescriptor("Syria", "SY", R.drawable.flag_sy),
            new CountryDescriptor("Taiwan", "TW", R.drawable.flag_tw),
            new CountryDescriptor("Tajikistan", "TJ", R.drawable.flag_tj),
            new CountryDescriptor("Tanzania", "TZ", R.drawable.flag_tz),
            new CountryDescriptor("Thailand", "TH", R.drawable.flag_th),
            new CountryDescriptor("Timor-Leste", "TL", R.drawable.flag_tl),
            new CountryDescriptor("Togo", "TG", R.drawable.flag_tg),
            new CountryDescriptor("Tonga", "TO", R.drawable.flag_to),
            new CountryDescriptor("Trinidad and Tobago", "TT", R.drawable.flag_tt),
            new CountryDescriptor("Tunisia", "TN", R.drawable.flag_tn),
            new CountryDescriptor("Turkey", "TR", R.drawable.flag_tr),
            new CountryDescriptor("Turkmenistan", "TM", R.drawable.flag_tm),
            new CountryDescriptor("Tuvalu", "TV", R.drawable.flag_tv),
            new CountryDescriptor("Uganda", "UG", R.drawable.flag_ug),
            new CountryDescriptor("Ukraine", "UA", R.drawable.flag_ua),
            new CountryDescriptor("United Arab Emirates", "AE", R.drawable.flag_ae),
            new CountryDescriptor("United Kingdom", "GB", R.drawable.flag_gb),
            new CountryDescriptor("United States", "US", R.drawable.flag_us),
            new CountryDescriptor("Uruguay", "UY", R.drawable.flag_uy),
            new CountryDescriptor("Uzbekistan", "UZ", R.drawable.flag_uz),
            new CountryDescriptor("Vanuatu", "VU", R.drawable.flag_vu),
            new CountryDescriptor("Vatican City", "VA", R.drawable.flag_va),
            new CountryDescriptor("Venezuela", "VE", R.drawable.flag_ve),
            new CountryDescriptor("Vietnam", "VN", R.drawable.flag_vn),
            new CountryDescriptor("Yemen", "YE", R.drawable.flag_ye),
            new CountryDescriptor("Zambia", "ZM", R.drawable.flag_zm),
            new CountryDescriptor("Zimbabwe", "ZW", R.drawable.flag_zw)
    };

    /**
     * The player's country as last read by getCountryFromServer; null until then.
     */
    public static Country country;

    /**
     * The chief commander of the player's country; null until getCountryFromServer has read it.
     */
    public static ArmyItem countryChiefCommander;

    /**
     * The country ranks as last read from the server, in server order; null when not loaded yet.
     */
    public static List<CountryItem> countryItems;

    /**
     * Country code to the country's approximate centre, filled by populateCountryCodeToLatLong.
     */
    public static Map<String, LngLat> countryCodeToLatLong = new HashMap<>();

    /**
     * The descriptor whose code equals the given code exactly (codes are upper case, like the
     * server's), or null when the code is null or unknown.
     */
    public static CountryDescriptor getCountryByCode(String code) {
        // equals(null) would already be false for every entry. The guard just skips the scan.
        if (code == null) {
            return null;
        }

        // Linear scan over the whole array. An unknown code costs a pass over every entry before
        // null is returned.
        for (CountryDescriptor countryDescriptor : COUNTRIES) {
            // The match is case-sensitive: "us" does not find "US". Input of unknown case should
            // go through getCountryByISO.
            if (countryDescriptor.getCode().equals(code)) {
                return countryDescriptor;
            }
        }

        // Reached for any code not in COUNTRIES, including codes of the wrong case.
        return null;
    }

    /**
     * The descriptor for an ISO country code in any letter case and with surrounding spaces, as
     * the telephony service reports it ("us" finds "US"). Null when the code is null, empty or
     * unknown.
     */
    public static CountryDescriptor getCountryByISO(String iso) {
        if (iso == null) {
            return null;
        }

        // Upper-casing with Locale.US keeps the result the same on every device locale; a Turkish
        // locale would turn "i" into a dotted capital I. Example: " gb " becomes "GB".
        String code = iso.trim().toUpperCase(Locale.US);
        // Input of only spaces trims to empty and returns null without a scan.
        if (code.isEmpty()) {
            return null;
        }

        return getCountryByCode(code);
    }

    /**
     * The country of the SIM card, as the entry of COUNTRIES itself, or null when there is no SIM,
     * no telephony service or the country is not in the list.
     */
    public static CountryDescriptor getCountryFromSIM(Context context) {
        try {
            // getSystemService may return null, which the next check turns into a null result.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return null;
            }
            // The SIM's ISO code is normalized by getCountryByISO, so the result is the COUNTRIES
            // entry itself.
            return getCountryByISO(telephonyManager.getSimCountryIso());
        } catch (Exception e) {
            // Any exception here, including one from a null context, is logged and reported as
            // null, so callers only need a null check.
            Log.i("COUNTRIES", "get SIM country failed! " + e.getMessage());
            return null;
        }
    }

    /**
     * Reads the army's country into country, then its chief commander into
     * countryChiefCommander, and calls parentCallBack.refresh (when given) once both requests
     * have answered. If the country request fails, country keeps its old value and refresh is
     * not called. A failed chief commander request leaves countryChiefCommander as it was, and
     * refresh is still called.
     */
    public static void getCountryFromServer(final ParentCallBack parentCallBack) {
        // Without an army or a country code, no request is made and the callback is never called.
        if (ArmyManager.army == null || ArmyManager.army.getCountryCode() == null) {
            return;
        }

        // An army with no access token yet sends the placeholder "FIRST_LOGIN". The same token is
        // used for both requests below.
        final String token = ArmyManager.army.getAccessToken() == null ? "FIRST_LOGIN" : ArmyManager.army.getAccessToken();

        // The army's country code is sent as stored, without normalizing its case.
        RemoteService.getInstance().getCountryServiceApi().getCountry(token, ArmyManager.army.getCountryCode(), new Callback<Country>() {
            @Override
            public void success(Country result, Response response) {
                // An empty answer keeps the old country and skips refresh.
                if (result == null) {
                    return;
                }
                // From here until the second request answers, country is new while
                // countryChiefCommander still holds the previous value.
                country = result;

                // No chief commander means the field is cleared, so it cannot keep a commander
                // from an earlier answer, and refresh follows at once.
                if (country.getChiefCommanderId() == null) {
                    countryChiefCommander = null;
                    refresh(parentCallBack);
                    return;
                }

                // The second request uses the id from the country just read, with the same token
                // as the first.
                RemoteService.getInstance().getArmyServiceApi().getArmyInfo(token, country.getChiefCommanderId(), new Callback<ArmyItem>() {
                    @Override
                    public void success(ArmyItem armyItem, Response response) {
                        // The answer is stored as it comes, so a null body sets
                        // countryChiefCommander to null.
                        countryChiefCommander = armyItem;
                        refresh(parentCallBack);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed commander request still refreshes, so the caller shows the new
                        // country with whatever commander was stored before.
                        Log.i("COUNTRIES", "get chief commander failed! " + error.getMessage());
                        refresh(parentCallBack);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                // Only logs: country stays as it was and parentCallBack is not told.
                Log.i("COUNTRIES", "get country failed! " + error.getMessage());
            }
        });
    }

    /**
     * Lets the callers above pass a null parentCallBack.
     */
    private static void refresh(ParentCallBack parentCallBack) {
        if (parentCallBack != null) {
            parentCallBack.refresh();
        }
    }

    /**
     * The position of the player's country in countryItems, or -1 when the ranks or the army are
     * not loaded or the country is not listed.
     */
    public static int findPositionOfMe() {
        // -1 covers three cases: ranks not loaded, no army, and no country code.
        if (countryItems == null || ArmyManager.army == null || ArmyManager.army.getCountryCode() == null) {
            return -1;
        }

        for (int i = 0; i < countryItems.size(); i++) {
            // Compares codes exactly, with the army's code as the receiver, so items with a null
            // code never match. With ranks [FR, US, DE] and army code US, the result is 1.
            if (ArmyManager.army.getCountryCode().equals(countryItems.get(i).getCountryCode())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The descriptors of the given country items, in the same order. Items whose code has no
     * descriptor are left out.
     */
    public static ArrayList<CountryDescriptor> convert(List<CountryItem> items) {
        // items and each item in it must be non-null; either being null throws a
        // NullPointerException.
        ArrayList<CountryDescriptor> result = new ArrayList<>();

        for (CountryItem item : items) {
            CountryDescriptor countryDescriptor = getCountryByCode(item.getCountryCode());
            // Duplicates are skipped as well as unknown codes: [US, FR, US] gives [United States,
            // France].
            if (countryDescriptor != null && !result.contains(countryDescriptor)) {
                result.add(countryDescriptor);
            }
        }

        return result;
    }

    /**
     * The given countries without the player's own country. The list is changed in place and
     * returned.
     */
    public static ArrayList<CountryDescriptor> filterMyCountry(ArrayList<CountryDescriptor> countries) {
        // With no army loaded, the list is returned untouched.
        if (ArmyManager.army == null) {
            return countries;
        }

        // The ISO lookup accepts the stored code in any case, unlike findPositionOfMe.
        CountryDescriptor myCountry = getCountryByISO(ArmyManager.army.getCountryCode());
        if (myCountry != null) {
            // ArrayList.remove(Object) drops only the first equal element. Lookups return the
            // COUNTRIES instances, so a list from convert holds at most one of them.
            countries.remove(myCountry);
        }

        return countries;
    }

    /**
     * The given countries without those already taking part in one of the events, as attacker or
     * as enemy. The list is changed in place and returned.
     */
    public static ArrayList<CountryDescriptor> filterCurrentEvents(ArrayList<CountryDescriptor> countries, List<Event> events) {
        // A null event list leaves the countries untouched.
        if (events == null) {
            return countries;
        }

        for (Event event : events) {
            // Null events and events without properties are skipped rather than failing the whole
            // filter.
            if (event == null || event.getProperties() == null) {
                continue;
            }
            // Both sides of each event are removed. A missing key gives null, which removeByCode
            // ignores. An event with attacker "FR" and enemy "de" removes France and Germany.
            removeByCode(countries, event.getProperties().get("attackerCountryCode"));
            removeByCode(countries, event.getProperties().get("enemyCountryCode"));
        }

        return countries;
    }

    private static void removeByCode(ArrayList<CountryDescriptor> countries, Object code) {
        // The instanceof test is false for null and for non-String values, so those codes are
        // ignored.
        if (!(code instanceof String)) {
            return;
        }
        // Going through getCountryByISO lets codes of any case or with spaces still match.
        CountryDescriptor countryDescriptor = getCountryByISO((String) code);
        if (countryDescriptor != null) {
            countries.remove(countryDescriptor);
        }
    }

    /**
     * The war of the given country that is still active, or null when it has none.
     */
    public static War getActiveWar(Country country) {
        // A country with no war list counts as having no active war.
        if (country == null || country.getWars() == null) {
            return null;
        }

        // Returns the first active war in list order; any later active war is not seen.
        for (War war : country.getWars()) {
            // Calling equals on the constant accepts wars whose status is null.
            if (war != null && War.WarStatus.ACTIVE.equals(war.getStatus())) {
                return war;
            }
        }

        return null;
    }

    /**
     * The active war of the player's country, or null when that country is not loaded or not at
     * war.
     */
    public static War getCountryActiveWar() {
        // Reads the static country, so the answer reflects the last successful
        // getCountryFromServer.
        return getActiveWar(country);
    }

    /**
     * How many wars of the given country ended with the given result.
     */
    public static int getCountForWarResult(Country country, War.WarResult warResult) {
        int result = 0;

        // A null country or war list gives 0.
        if (country == null || country.getWars() == null) {
            return result;
        }

        for (War war : country.getWars()) {
            // warResult must not be null, since equals is called on it. Wars whose result is null
            // are never counted.
            if (war != null && warResult.equals(war.getResult())) {
                result++;
            }
        }

        return result;
    }

    /**
     * Reads the active war event from the server and opens the war dialog on it, with donations
     * enabled. Nothing is shown when no war is active or the request fails.
     */
    public static void showActiveWarDialog(final Activity activity) {
        // With no army there is no token to send, so no request is made.
        if (ArmyManager.army == null) {
            return;
        }

        // Only WAR events are asked for.
        List<EventsManager.EventType> eventTypes = new ArrayList<>();
        eventTypes.add(EventsManager.EventType.WAR);

        // The access token is passed as it is, with no placeholder for a missing one.
        RemoteService.getInstance().getEventsServiceApi().getActiveEvent(ArmyManager.army.getAccessToken(), eventTypes, new Callback<Event>() {
            @Override
            public void success(Event event, Response response) {
                // A null event means no active war. A finishing activity is skipped so no dialog
                // is shown on a screen that is closing.
                if (event == null || activity.isFinishing()) {
                    return;
                }
                WarDialog.show(activity, event, true, null);
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure is only logged, and the user sees nothing.
                Log.i("COUNTRIES", "get active war failed! " + error.getMessage());
            }
        });
    }

    /**
     * Fills countryCodeToLatLong with the centre of every country in COUNTRIES. Runs once; later
     * calls find the map filled and return.
     */
    public static void populateCountryCodeToLatLong() {
        // The emptiness test is the only guard. Once any entry is in the map, later calls return
        // at once.
        if (!countryCodeToLatLong.isEmpty()) {
            return;
        }

        // Each call gives latitude, then longitude, in decimal degrees, with south and west
        // negative: Angola is -11.20, 17.87. Codes follow the order of COUNTRIES.
        addLatLong("AF", 33.94, 67.71);
        addLatLong("AL", 41.15, 20.17);
        addLatLong("DZ", 28.03, 1.66);
        addLatLong("AD", 42.55, 1.60);
        addLatLong("AO", -11.20, 17.87);
        addLatLong("AG", 17.06, -61.80);
        addLatLong("AR", -38.42, -63.62);
        addLatLong("AM", 40.07, 45.04);
        addLatLong("AU", -25.27, 133.78);
        addLatLong("AT", 47.52, 14.55);
        addLatLong("AZ", 40.14, 47.58);
        addLatLong("BS", 25.03, -77.40);
        addLatLong("BH", 26.07, 50.56);
        addLatLong("BD", 23.68, 90.36);
        addLatLong("BB", 13.19, -59.54);
        addLatLong("BY", 53.71, 27.95);
        addLatLong("BE", 50.50, 4.47);
        addLatLong("BZ", 17.19, -88.50);
        addLatLong("BJ", 9.31, 2.32);
        addLatLong("BT", 27.51, 90.43);
        addLatLong("BO", -16.29, -63.59);
        addLatLong("BA", 43.92, 17.68);
        addLatLong("BW", -22.33, 24.68);
        addLatLong("BR", -14.24, -51.93);
        addLatLong("BN", 4.54, 114.73);
        addLatLong("BG", 42.73, 25.49);
        addLatLong("BF", 12.24, -1.56);
        addLatLong("BI", -3.37, 29.92);
        addLatLong("KH", 12.57, 104.99);
        addLatLong("CM", 7.37, 12.35);
        addLatLong("CA", 56.13, -106.35);
        addLatLong("CV", 16.00, -24.01);
        addLatLong("CF", 6.61, 20.94);
        addLatLong("TD", 15.45, 18.73);
        addLatLong("CL", -35.68, -71.54);
        addLatLong("CN", 35.86, 104.20);
        addLatLong("CO", 4.57, -74.30);
        addLatLong("KM", -11.88, 43.87);
        addLatLong("CG", -0.23, 15.83);
        addLatLong("CD", -4.04, 21.76);
        addLatLong("CR", 9.75, -83.75);
        addLatLong("CI", 7.54, -5.55);
        addLatLong("HR", 45.10, 15.20);
        addLatLong("CU", 21.52, -77.78);
        addLatLong("CY", 35.13, 33.43);
        addLatLong("CZ", 49.82, 15.47);
        addLatLong("DK", 56.26, 9.50);
        addLatLong("DJ", 11.83, 42.59);
        addLatLong("DM", 15.41, -61.37);
        addLatLong("DO", 18.74, -70.16);
        addLatLong("EC", -1.83, -78.18);
        addLatLong("EG", 26.82, 30.80);
        addLatLong("SV", 13.79, -88.90);
        addLatLong("GQ", 1.65, 10.27);
        addLatLong("ER", 15.18, 39.78);
        addLatLong("EE", 58.60, 25.01);
        addLatLong("SZ", -26.52, 31.47);
        addLatLong("ET", 9.15, 40.49);
        // Fiji's longitude 179.41 lies next to the 180° line, as do Tuvalu and Tonga further down.
        // Points near it are close on the globe even when their signs differ.
        addLatLong("FJ", -16.58, 179.41);
        addLatLong("FI", 61.92, 25.75);
        addLatLong("FR", 46.23, 2.21);
        addLatLong("GA", -0.80, 11.61);
        addLatLong("GM", 13.44, -15.31);
        addLatLong("GE", 42.32, 43.36);
        addLatLong("DE", 51.17, 10.45);
        addLatLong("GH", 7.95, -1.02);
        addLatLong("GR", 39.07, 21.82);
        addLatLong("GD", 12.26, -61.60);
        addLatLong("GT", 15.78, -90.23);
        addLatLong("GN", 9.95, -9.70);
        addLatLong("GW", 11.80, -15.18);
        addLatLong("GY", 4.86, -58.93);
        addLatLong("HT", 18.97, -72.29);
        addLatLong("HN", 15.20, -86.24);
        // Hong Kong, and Macau further down, have their own entries, matching their own entries in
        // COUNTRIES.
        addLatLong("HK", 22.40, 114.11);
        addLatLong("HU", 47.16, 19.50);
        addLatLong("IS", 64.96, -19.02);
        addLatLong("IN", 20.59, 78.96);
        addLatLong("ID", -0.79, 113.92);
        addLatLong("IR", 32.43, 53.69);
        addLatLong("IQ", 33.22, 43.68);
        addLatLong("IE", 53.41, -8.24);
        addLatLong("IL", 31.05, 34.85);
        addLatLong("IT", 41.87, 12.57);
        addLatLong("JM", 18.11, -77.30);
        addLatLong("JP", 36.20, 138.25);
        addLatLong("JO", 30.59, 36.24);
        addLatLong("KZ", 48.02, 66.92);
        // Kenya's latitude -0.02 is just south of the equator, so its sign is negative.
        addLatLong("KE", -0.02, 37.91);
        // Kiribati is placed at -168.73, west of the 180° line, while Fiji above is east of it.
        addLatLong("KI", -3.37, -168.73);
        addLatLong("KW", 29.31, 47.48);
        addLatLong("KG", 41.20, 74.77);
        addLatLong("LA", 19.86, 102.50);
        addLatLong("LV", 56.88, 24.60);
        addLatLong("LB", 33.85, 35.86);
        addLatLong("LS", -29.61, 28.23);
        addLatLong("LR", 6.43, -9.43);
        addLatLong("LY", 26.34, 17.23);
        addLatLong("LI", 47.17, 9.56);
        addLatLong("LT", 55.17, 23.88);
        addLatLong("LU", 49.82, 6.13);
        addLatLong("MO", 22.20, 113.54);
        addLatLong("MG", -18.77, 46.87);
        addLatLong("MW", -13.25, 34.30);
        addLatLong("MY", 4.21, 101.98);
        addLatLong("MV", 3.20, 73.22);
        addLatLong("ML", 17.57, -4.00);
        addLatLong("MT", 35.94, 14.38);
        addLatLong("MH", 7.13, 171.18);
        addLatLong("MR", 21.01, -10.94);
        addLatLong("MU", -20.35, 57.55);
        addLatLong("MX", 23.63, -102.55);
        addLatLong("FM", 7.43, 150.55);
        addLatLong("MD", 47.41, 28.37);
        addLatLong("MC", 43.75, 7.41);
        addLatLong("MN", 46.86, 103.85);
        addLatLong("ME", 42.71, 19.37);
        addLatLong("MA", 31.79, -7.09);
        addLatLong("MZ", -18.67, 35.53);
        addLatLong("MM", 21.91, 95.96);
        addLatLong("NA", -22.96, 18.49);
        addLatLong("NR", -0.52, 166.93);
        addLatLong("NP", 28.39, 84.12);
        addLatLong("NL", 52.13, 5.29);
        addLatLong("NZ", -40.90, 174.89);
        addLatLong("NI", 12.87, -85.21);
        addLatLong("NE", 17.61, 8.08);
        addLatLong("NG", 9.08, 8.68);
        addLatLong("KP", 40.34, 127.51);
        addLatLong("MK", 41.61, 21.75);
        addLatLong("NO", 60.47, 8.47);
        addLatLong("OM", 21.51, 55.92);
        addLatLong("PK", 30.38, 69.35);
        addLatLong("PW", 7.51, 134.58);
        addLatLong("PS", 31.95, 35.23);
        addLatLong("PA", 8.54, -80.78);
        addLatLong("PG", -6.31, 143.96);
        addLatLong("PY", -23.44, -58.44);
        addLatLong("PE", -9.19, -75.02);
        addLatLong("PH", 12.88, 121.77);
        addLatLong("PL", 51.92, 19.15);
        addLatLong("PT", 39.40, -8.22);
        addLatLong("PR", 18.22, -66.59);
        addLatLong("QA", 25.35, 51.18);
        addLatLong("RO", 45.94, 24.97);
        addLatLong("RU", 61.52, 105.32);
        addLatLong("RW", -1.94, 29.87);
        addLatLong("KN", 17.36, -62.78);
        addLatLong("LC", 13.91, -60.98);
        addLatLong("VC", 12.98, -61.29);
        addLatLong("WS", -13.76, -172.10);
        addLatLong("SM", 43.94, 12.46);
        addLatLong("ST", 0.19, 6.61);
        addLatLong("SA", 23.89, 45.08);
        addLatLong("SN", 14.50, -14.45);
        addLatLong("RS", 44.02, 21.01);
        addLatLong("SC", -4.68, 55.49);
        addLatLong("SL", 8.46, -11.78);
        addLatLong("SG", 1.35, 103.82);
        addLatLong("SK", 48.67, 19.70);
        addLatLong("SI", 46.15, 15.00);
        addLatLong("SB", -9.65, 160.16);
        addLatLong("SO", 5.15, 46.20);
        addLatLong("ZA", -30.56, 22.94);
        addLatLong("KR", 35.91, 127.77);
        addLatLong("SS", 6.88, 31.31);
        addLatLong("ES", 40.46, -3.75);
        addLatLong("LK", 7.87, 80.77);
        addLatLong("SD", 12.86, 30.22);
        addLatLong("SR", 3.92, -56.03);
        addLatLong("SE", 60.13, 18.64);
        addLatLong("CH", 46.82, 8.23);
        addLatLong("SY", 34.80, 38.997);
        addLatLong("TW", 23.70, 120.96);
        addLatLong("TJ", 38.86, 71.28);
        addLatLong("TZ", -6.37, 34.89);
        addLatLong("TH", 15.87, 100.99);
        addLatLong("TL", -8.87, 125.73);
        addLatLong("TG", 8.62, 0.82);
        addLatLong("TO", -21.18, -175.20);
        addLatLong("TT", 10.69, -61.22);
        addLatLong("TN", 33.89, 9.54);
        addLatLong("TR", 38.96, 35.24);
        addLatLong("TM", 38.97, 59.56);
        addLatLong("TV", -7.11, 177.65);
        addLatLong("UG", 1.37, 32.29);
        addLatLong("UA", 48.38, 31.17);
        addLatLong("AE", 23.42, 53.85);
        addLatLong("GB", 55.38, -3.44);
        addLatLong("US", 37.09, -95.71);
        addLatLong("UY", -32.52, -55.77);
        addLatLong("UZ", 41.38, 64.59);
        addLatLong("VU", -15.38, 166.96);
        addLatLong("VA", 41.90, 12.45);
        addLatLong("VE", 6.42, -66.59);
        addLatLong("VN", 14.06, 108.28);
        addLatLong("YE", 15.55, 48.52);
        addLatLong("ZM", -13.13, 27.85);
        // Last entry, matching the last descriptor in COUNTRIES.
        addLatLong("ZW", -19.02, 29.15);
    }

    /**
     * Keys are stored exactly as given, in upper case, so a lookup with "us" finds nothing.
     */
    private static void addLatLong(String code, double latitude, double longitude) {
        // Each point is built with the type "Point" and with latitude before longitude. put
        // replaces any earlier value for the same code.
        countryCodeToLatLong.put(code, new LngLat("Point", latitude, longitude));
    }
}
