/*
 * Holds fixed values shared across the app: numeric key accessors, SKU and preference key strings,
 * ad unit identifiers, download operation codes, a table of YouTube language-country pairs with
 * lookups over it, and an indexed string table. The three lookup methods scan
 * youTubeStandardIndexSupportCountrys in array order and split each entry on its hyphen, so the
 * first matching entry decides the result. LanguageSettingsActivity calls youtubeSupport to filter
 * the languages it offers. The only stored state this class reads is a boolean fetched through
 * PrefUtility by switchSerialDownload.
 */
package com.calravia.tubepack;

import com.calravia.tubepack.util.PrefUtility;

import java.util.ArrayList;
import java.util.List;

public class Const {
	public static int Tubepack_getMyAppKeyNum(){
		return 1046355 ;
	}
	public static final String SKU_TubePack_RemoveAD = "4716114893506739" ;
	public static int LineCast_getMyAppKeyNum(){
		return 559393 ;
	}
	public static final String SKU_LineCast_RemoveAD = "4556329636492848" ;
	public static final int MiniViewHeight = 40 ;

	public static final String ADMOBID_TubePack = "YOUR_ADMOB_ID_TUBEPACK" ;
	public static final String ADMOBID_LineCast = "YOUR_ADMOB_ID_LINECAST" ;
	public static final String ADMOBID_iTrends = "YOUR_ADMOB_ID_ITRENDS" ;
	public static final String ADMOBID1 = "YOUR_ADMOB_ID_1" ;
	public static final String ADMOBID_mTube = "YOUR_ADMOB_ID_MTUBE" ;
	public static final String SKU_DOWNLOAD_ONE_GIGA = "4916201326014064";
	/**
	 * Preference key that switchSerialDownload reads its flag under.
	 */
	public static final String kSwitchSerialDownload = "4532925807899866";
	/**
	 * Reads the stored flag under kSwitchSerialDownload. It is false until something has stored
	 * true.
	 */
	public static boolean switchSerialDownload(){
		return PrefUtility.getBoolean(Const.kSwitchSerialDownload,false);
	}
	// Language-country pairs accepted by YouTube
	public static String[] youTubeStandardIndexSupportCountrys = {
		"af-ZA"
		,"am-ET"
		,"ar-EG"
		,"eu-ES"
		,"bn-BD"
		,"bg-BG"
		,"ca-ES"
		,"zh-CN"
		,"zh-SG"
		,"zh-HK"
		,"zh-TW"
		,"hr-HR"
		,"cs-CZ"
		,"da-DK"
		,"nl-NL"
		,"en-AU"
		,"en-CA"
		,"en-GB"
		,"en-US"
		,"et-EE"
		,"fil-PH"
		,"fi-FI"
		,"fr-FR"
		,"gl-ES"
		,"de-DE"
		,"el-GR"
		,"iw-IL"
		,"hi-IN"
		,"hu-HU"
		,"is-IS"
		,"id-ID"
		,"it-IT"
		,"ja-JP"
		,"ko-KR"
		,"lv-LV"
		,"lt-LT"
		,"ms-MY"
		,"mr-IN"
		,"nb-NO"
		,"fa-IR"
		,"pl-PL"
		,"pt-BR"
		,"pt-PT"
		,"ro-RO"
		,"ru-RU"
		,"sr-RS"
		,"sk-SK"
		,"sl-SI"
		,"es-ES"
		,"es-MX"
		,"sw-TZ"
		,"sv-SE"
		,"ta-IN"
		,"th-TH"
		,"uk-UA"
		,"ur-PK"
		,"vi-VN"
		,"zu-ZA"
	};
	/**
	 * Returns the country part of the first entry whose language and country both equal the
	 * arguments, or null when no entry has that exact pair. For example ("pt", "BR") returns "BR",
	 * while ("pt", "US") returns null because pt appears only with BR and PT. A null ccode also
	 * yields null, since String.equals(null) is false.
	 */
	public static String youtubeSupport(String lcode, String ccode){
		for(String key : youTubeStandardIndexSupportCountrys){
			// Every entry holds exactly one hyphen, so index 0 is the language part and index 1
			// the country part; an entry without a hyphen would throw
			// ArrayIndexOutOfBoundsException here.
			String Clcode = key.split("-")[0];
			String Ccode = key.split("-")[1];
			// Both comparisons are case-sensitive, so "br" does not match "BR".
			if(Ccode.equals(ccode)){
				if (Clcode.equals(lcode)) {
					return Ccode;
				}
			}
		}
		return null;
	}

	/**
	 * Returns ccode itself when any entry has that country part, otherwise null. "ES" matches at
	 * "eu-ES", the first entry with that country, and "ES" is returned.
	 */
	public static String youtubeSupportCountry(String ccode){
		for(String key : youTubeStandardIndexSupportCountrys){
			String Clcode = key.split("-")[0];
			String Ccode = key.split("-")[1];
			if(Ccode.equals(ccode)){
				return Ccode;
			}
		}
		return null;
	}

	/**
	 * Returns the country part of the first entry whose language equals lcode, or null. Order
	 * matters for languages listed more than once: "en" returns "AU" because en-AU comes before
	 * en-CA, en-GB and en-US, and "zh" returns "CN".
	 */
	public static String youtubeSupportLanguage(String lcode){
		for(String key : youTubeStandardIndexSupportCountrys){
			String Clcode = key.split("-")[0];
			String Ccode = key.split("-")[1];
			if(Clcode.equals(lcode)){
				return Ccode;
			}
		}
		return null;
	}

	public static final String KEY_FeedQueueID = "4024007132143867";
	public static final String KEY_FeedPosition = "6706038329989119";
	/**
	 * Distinct integer codes 0, 1 and 2, named for find, add and delete.
	 */
	public static final int Download_Find = 0 ;
	public static final int Download_Add = 1 ;
	public static final int Download_Delete = 2  ;

	/**
	 * Tubepack_base64EncodedPublicKey reads this table by position, so reordering or inserting
	 * entries changes what each index returns; it holds eleven entries, indices 0 to 10.
	 */
	public static String[] Tubepack_base64Strings = {"RHVpcyBldSBuZXF1ZSBzZWQgZW5pbSBpbnRlcmR1bSBvcm5hcmUgZWdldCBldSBlcmF0LiBDdXJhYml0dXIgYSBzYWdpdHRpcyByaXN1cy4gU2VkIGhlbmRyZXJpdCBtYWduYSBsYWNpbmlhIG1hc3NhIGdyYXZpZGEgZXUgcG9zdWVyZSBlc3QgYmxhbmRpdC4gUXVpc3F1ZSBldCBwaGFyZXRyYSBkaWFtLiBQaGFzZWxsdXMgdGVtcHVzIGVsZWlmZW5kIGFkaXBpc2NpbmcuIERvbmVjIHZlc3RpYnVsdW0gbWFnbmEgcHVydXMuIEV0aWFtIHNpdCBhbWV0IGVzdCBwdXJ1cy4gSW4gYSBhdWd1ZSBhYyBsaWd1bGEgdHJpc3Rp"
			,"cyB1cm5hIHRyaXN0aXF1ZS4gTnVsbGFtIHF1aXMgZG9sb3IgZXUgdXJuYSBwZWxsZW50ZXNxdWUgcG9zdWVyZS4gUHJhZXNlbnQgcXVpcyBsaWd1bGEgdXQgbGliZXJvIGFsaXF1YW0gaW1wZXJkaWV0Lg0KDQpNb3JiaSBhIGRhcGlidXMgYXVndWUuIE1vcmJpIG1ldHVzIHB1cnVzLCBhdWN0b3IgdXQgZ3JhdmlkYSBpZCwgaW50ZXJkdW0gbmVjIG51bGxhLiBWZXN0aWJ1bHVtIGFudGUgaXBzdW0gcHJpbWlzIGluIGZhdWNpYnVzIG9yY2kgbHVjdHVzIGV0IHVsdHJpY2VzIHBvc3VlcmUgY3ViaWxpYSBDdXJhZTsgUXVp"
			,"LiBOdWxsYW0gZXQgb2RpbyBzaXQgYW1ldCBqdXN0byBwZWxsZW50ZXNxdWUgYmxhbmRpdC4gQ3JhcyB2b2x1dHBhdCwgZGlhbSBtYXR0aXMgbHVjdHVzIHZlc3RpYnVsdW0sIGVyb3MgbnVuYyB0aW5jaWR1bnQgbWFzc2EsIGF0IGNvbmRpbWVudHVtIGVuaW0gc2FwaWVuIHNlZCBsb3JlbS4gRXRpYW0gdWxsYW1jb3JwZXIgYWNjdW1zYW4gbGliZXJvIG5vbiBjb25zZXF1YXQuIFBlbGxlbnRlc3F1ZSBlbGVtZW50dW0gYWxpcXVhbSBzYXBpZW4gZXUgcnV0cnVtLiBWaXZhbXVzIHZhcml1cyB1bGxhbWNvcnBlciBzZW1w"
			,"LiBDbGFzcyBhcHRlbnQgdGFjaXRpIHNvY2lvc3F1IGFkIGxpdG9yYSB0b3JxdWVudCBwZXIgY29udWJpYSBub3N0cmEsIHBlciBpbmNlcHRvcyBoaW1lbmFlb3MuDQoNClBlbGxlbnRlc3F1ZSBhY2N1bXNhbiBlcmF0IGVnZXQgZXN0IGNvbmd1ZSBzY2VsZXJpc3F1ZS4gVXQgb3JuYXJlIGVzdCBub24gb3JjaSBvcm5hcmUgYSB2b2x1dHBhdCB2ZWxpdCBhbGlxdWV0LiBFdGlhbSBqdXN0byBqdXN0bywgbGFjaW5pYSBldSBzZW1wZXIgZXUsIHNlbXBlciB2aXRhZSB1cm5hLiBDdXJhYml0dXIgdGluY2lkdW50IHJ1dHJ1"
			,"c2VkIHRpbmNpZHVudCBzZWQsIHRlbXBvciBub24gZGlhbS4gTnVuYyBsYWNpbmlhIGRvbG9yIGFjIG1ldHVzIG9ybmFyZSB1bHRyaWNpZXMuDQoNCk5hbSBpbiBsaWd1bGEgb2Rpby4gUGVsbGVudGVzcXVlIGxhY2luaWEgbG9yZW0gdmVsaXQuIFZlc3RpYnVsdW0gdGVsbHVzIG5pYmgsIGRpY3R1bSBlZ2V0IGNvbnNlY3RldHVyIGNvbW1vZG8sIGFkaXBpc2NpbmcgZXQgYXVndWUuIERvbmVjIHR1cnBpcyBkb2xvciwgdmVuZW5hdGlzIHZlbCBwaGFyZXRyYSB1dCwgc2NlbGVyaXNxdWUgZWdldCBlbmltLiBNb3JiaSB0"
			,"IGNvbmRpbWVudHVtIGEgc29sbGljaXR1ZGluIHZlbCwgYWxpcXVldCBuZWMgbWkuIEluIHJ1dHJ1bSBhdWd1ZSBub24gbWF1cmlzIHRlbXBvciB2ZXN0aWJ1bHVtLiBEb25lYyBsdWN0dXMgZGlnbmlzc2ltIGFsaXF1YW0uIFZpdmFtdXMgYXQgYmliZW5kdW0gaXBzdW0uIFN1c3BlbmRpc3NlIHNvbGxpY2l0dWRpbiwganVzdG8gbHVjdHVzIGVsZW1lbnR1bSBjb25zZWN0ZXR1ciwgdXJuYSBkb2xvciBibGFuZGl0IHF1YW0sIGV0IGVsZW1lbnR1bSBuaWJoIGxpYmVybyBhIGVzdC4gUXVpc3F1ZSBsaWd1bGEgbWF1cmlz"
			,"cXVlIG1vbGxpcyBpbiBhIGZlbGlzLiBDbGFzcyBhcHRlbnQgdGFjaXRpIHNvY2lvc3F1IGFkIGxpdG9yYSB0b3JxdWVudCBwZXIgY29udWJpYSBub3N0cmEsIHBlciBpbmNlcHRvcyBoaW1lbmFlb3MuIEFsaXF1YW0gdnVscHV0YXRlIG51bmMgYSBhcmN1IHRlbXB1cyBpZCBmYXVjaWJ1c3F1ZSBxdWlzIHNhcGllbiB1dCBsZWN0dXMgc2NlbGVyaXNxdWUgdGluY2lkdW50IGVnZXQgaWQgdXJuYS4gRHVpcyBzZWQgZG9sb3IgYWMganVzdG8gYmxhbmRpdCB2YXJpdXMgaWQgdml0YWUgcHVydXMuIFNlZCBkYXBpYnVzIHRl"
			,"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhP2MAp0vseOU9d1dX+sRhbJ4yfjcvWWAdiVVsMi4fy1aa1C4SUpNBcMlvH7WT8DKp3uUVNvFqJUupKfcZt0XYAV6dHnN1adp2iOd0/cek6Wcn/7u9o46J/HPcw/vkk8kGbbpRDRhPqC+IYbDx7Xzyy/9NcXVdyX1WNn9KXvAVVwScn9xit0wKKLf+VGrK6Gq8tAlazi6yDF3WopFF7FKMVNbC75vrWE4J0a8RFIXiWYGbW5nN+WcvwCDZhQJiTih9eAu6IZPbSZ9OFvAQoU2HPWkg/NgF3OAbScyYg/iZLw1WzoAy/e7bhRY7pbk/yRqfSzJoj1Iho/EEcAa/PMB7wIDAQAB"
			,"ZXIuIERvbmVjIHVsdHJpY2llcyBtZXR1cyBtYXVyaXMsIGluIGNvbmRpbWVudHVtIGVsaXQuIFBoYXNlbGx1cyBjdXJzdXMsIHNhcGllbiBxdWlzIHBvcnRhIG1vbGxpcywgc2VtIHB1cnVzIGxhY2luaWEgc2VtLCBncmF2aWRhIHNhZ2l0dGlzIHJpc3VzIG1ldHVzIGNvbmd1ZSBhbnRlbSB0aW5jaWR1bnQuIFF1aXNxdWUgaWQgdWx0cmljZXMgc2FwaWVuLiBRdWlzcXVlIGEgYXJjdSBsYWN1cy4gSW50ZWdlciB2ZXN0aWJ1bHVtIG1vbGVzdGllIHJpc3VzLCBxdWlzIGVsZWlmZW5kIG9kaW8gc29sbGljaXR1ZGluIGF0"
			,"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqtfdxU86M2Tz+woQ5IttZhNLijl+rXT+eY50wPJ/AfKKUyNwzTt1yX0UGqux/exIHSB5UWgLuJtQ4bWVfIX9M+8cRuWF9JMQk2odYz2wWUrmInCtlPlqrPQ0spUw3YcvZXefw0Y4zOWfr9Xg+oFYKN/s+PowIiohPulOEmwzUSP/4g7mOGQeiYZJ2A16TwhcbZ2gMZrgmFwQbIcgtVdX4rjjPQjvgc87D3ZY0bqNPTNtS9tJac1aEioJXCneSucN+mc9Mb53H1XONx9Kj8148KSoGaP++eHLvdvC1u/aMhUsnjHSV/h3KY9xrv5W4K5rbsmMcTO4CUHjrqNKxfcU7wIDAQAB"
			,"cmlzdGlxdWUgbWF0dGlzIGVsaXQgdmVsIHJ1dHJ1bS4gRHVpcyBwZWxsZW50ZXNxdWUgcGhhcmV0cmEgZmVybWVudHVtLiBOdWxsYSB0cmlzdGlxdWUgaW1wZXJkaWV0IGxlbywgc2VkIGZyaW5naWxsYSBsaWd1bGEgY29uc2VxdWF0IGV0LiBQZWxsZW50ZXNxdWUgdXJuYSB0dXJwaXMsLCBwbGFjZXJhdCBldSBlZ2VzdGFzIHNlZCwgcG9ydHRpdG9yIHZlbCBvZGlvLiBTZWQgdXQgbmlzbCB1bHRyaWNpZXMgb3JjaSBmZXVnaWF0IGxhb3JlZXQgbWFsZXN1YWRhIHNlZCBzZW0uIFF1aXNxdWUgZmVybWVudHVtIGxpYmVy"
			};
	/**
	 * Returns the entry of Tubepack_base64Strings at index nNum, valid from 0 to 10.
	 */
	public static String Tubepack_base64EncodedPublicKey(int nNum){
		List<String> codesList = new ArrayList<String>();
		// Builds a fresh list from the whole table on every call, then indexes it; a negative or
		// too-large nNum throws IndexOutOfBoundsException from List.get.
		for(String codes : Tubepack_base64Strings){
			codesList.add(codes);
		}
		return codesList.get(nNum);	
	}

	
}
