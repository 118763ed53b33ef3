package kr.co.torrinia;

import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import java.util.Map;
import java.util.TimeZone;

import kr.co.torrinia.common.GeoPoint;

/**
 * Process-wide session state, held in static fields and shared by the chat tasks.
 */
public class AppState {

	static {
		// This runs before the field initializers below, which then re-assign fields such as
		// userId and adType. Fields without an initializer, like point, cash and blockYN, keep
		// what resetState set.
		resetState();
	}

	// 앱 초기화 여부
	public static boolean initialized;
	public static ChatDatabaseHelper databaseHelper;
	public static SQLiteDatabase database;

	// 채팅 서버 포트
	public static int chatPort;
	// 파일 서버 포트
	public static int filePort;
	
	public static Map<String,Integer> badgeCounts;

	// 포인트
	public static int point;
	// 캐쉬
	public static int cash;
	// 입장권 수
	public static int ticketCount;
	public static String videoCandyUnit;
	// 자기소개
	public static String intro;
	// 지역
	public static String area;
	public static String blockYN;
	// 사진 등록 일자
	public static String photoDate;
	// 휴대폰 번호
	public static String mobile;

	// 서버 URL
	public static String baseUrl = "http://app.chatservice.example/";
	public static String secureBaseUrl = "https://app.chatservice.example/";
	public static TextView pointView = null;
	public static String userId = "";
	public static String userNickname = "";
	public static String userSex = "";
	public static int userBirthYear = 0;
	public static String photoYN = "N";
	public static String deviceId = "";
	// 열려 있는 채팅 상대
	public static String openChatId = "";
	// 광고 종류
	public static String adType = "tad";
	// APIkey
	public static String apiKey = "";
	public static String locale = "";
	public static String photoImageUrl = "";
	// 토크 이미지 URL
	public static String talkImageUrl = "";
	public static int talkPageSize = 10;
	public static int pageSizeSmall = 10;
	public static int peoplePageSize = 100;
	public static int consultPageSize = 50;
	public static String chatImageUrl = "";
	public static String profileImageUrl = "";
	// 상담 이미지 URL
	public static String consultImageUrl = "";

	// 결제 시스템 종류
	public static String paymentMethod = "googlePay";

	public static String lastSentMessage = "";
	public static String chatHost = "";
	public static String fileHost = "";
	public static TimeZone koreaTimeZone =TimeZone.getTimeZone("Asia/Seoul");
	public static String lastSearch = "";
	
	/**
	 * Leaves ticketCount, chatPort, pageSizeSmall, consultPageSize, baseUrl, secureBaseUrl, locale
	 * and photoImageUrl untouched. It clears initialized last.
	 */
	public static void resetState() {
		userId = "";
		userNickname = "";
		userSex = "";
		userBirthYear = 0;
		intro = "";
		area = "";
		point = 0;
		cash = 0;
		videoCandyUnit = "1";
		photoYN = "N";
		blockYN = "N";
		profileImageUrl = "";
		photoDate = "";
		openChatId = "";
		adType = "tad";
		apiKey = "";
		talkImageUrl = "";
		talkPageSize = 10;
		peoplePageSize = 100;
		chatImageUrl = "";
		lastSentMessage = "";

		// 열려 있는 채팅 상대
		openChatId = "";
		// API키
		apiKey = "";

        // GPS정보
        GeoPoint.latitude = 0.0;
        GeoPoint.longitude = 0.0;

        initialized = false;
	}
}
