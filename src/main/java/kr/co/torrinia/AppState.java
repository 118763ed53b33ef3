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

	// 채팅 대기 수
	public static int unreadCount;
	// 채팅 요청 대기 수
	public static int pendingCount;
	
	public static Map<String,Integer> badgeCounts;

	// 포인트
	public static int point;
	// 캐쉬
	public static int cash;
	// 입장권 수
	public static int ticketCount;
	public static String msgType;
	// 마지막 발신 메시지
	public static String lastMessage;
	// 마지막 발신 일자
	public static String lastMessageDate;
	public static String blockYN;
	// 메시지 발신자
	public static String lastSender;
	// 마지막 메시지 수신자
	public static String lastReceiver;

	// 서버 URL
	public static String baseUrl = "http://app.chatservice.example/";
	public static String secureBaseUrl = "https://app.chatservice.example/";
	public static TextView statusView = null;
	public static String userId = "";
	public static String userNickname = "";
	public static String userSex = "";
	public static int userBirthYear = 0;
	public static String photoYN = "N";
	public static String currentRoom = "";
	// 세션 토큰
	public static String sessionToken = "";
	// 광고 종류
	public static String adType = "tad";
	// APIkey
	public static String apiKey = "";
	public static String deviceId = "";
	public static String pushToken = "";
	// 마지막 공지 아이디
	public static String lastNotice = "";
	public static int pageSize = 10;
	public static int pageSizeSmall = 10;
	public static int imageLimit = 100;
	public static int textLimit = 50;
	public static String lastError = "";
	public static String lastAction = "";
	// 마지막 결과값
	public static String lastResult = "";

	// 결제 시스템 종류
	public static String paymentMethod = "googlePay";

	public static String pendingAction = "";
	public static String pendingData = "";
	public static String pendingMessage = "";
	public static TimeZone koreaTimeZone =TimeZone.getTimeZone("Asia/Seoul");
	public static String lastSearch = "";
	
	/**
	 * Leaves ticketCount, unreadCount, pageSizeSmall, textLimit, the URLs, deviceId and pushToken
	 * untouched. It clears initialized last.
	 */
	public static void resetState() {
		userId = "";
		userNickname = "";
		userSex = "";
		userBirthYear = 0;
		lastMessage = "";
		lastMessageDate = "";
		point = 0;
		cash = 0;
		msgType = "1";
		photoYN = "N";
		blockYN = "N";
		lastAction = "";
		lastSender = "";
		sessionToken = "";
		adType = "tad";
		apiKey = "";
		lastNotice = "";
		pageSize = 10;
		imageLimit = 100;
		lastError = "";
		pendingAction = "";

		// 세션 토큰
		sessionToken = "";
		// API키
		apiKey = "";

        // GPS정보
        GeoPoint.latitude = 0.0;
        GeoPoint.longitude = 0.0;

        initialized = false;
	}
}
