/*
 * Holds the Korean texts as public, non-final fields on one shared instance. getInstance ignores
 * its context and returns the same object every time, so any caller that replaces a text changes
 * it for all later callers.
 */
package com.igaworks.adpopcorn.cores.common;

import android.content.Context;

/** The texts of the inquiry form and the video dialog (Korean). */
public class LocalizedStrings {

	/**
	 * Created on the first getInstance; synchronized keeps two threads from making two copies.
	 */
	private static LocalizedStrings instance;

	// 문의하기
	public String inquiryTitle = "문의하기";
	public String appNameLabel = "앱 이름";
	public String messageLabel = "문의 내용";
	public String etcMessageHint = "기타 문의 내용을 입력해 주세요.";
	/**
	 * Used where the inquiry is about a joined ad, while etcMessageHint covers other inquiries.
	 */
	public String messageHint = "참여한 광고에 대한 문의 내용을 입력해 주세요.";
	public String emailLabel = "답변 받을 이메일";
	public String emailHint = "example@email.com";
	public String emailNotice = "입력하신 이메일로 답변을 보내 드립니다.";
	public String sendButtonText = "보내기";
	public String unknownMediaMessage = "매체 정보를 확인할 수 없어 문의를 보낼 수 없습니다.";
	public String emptyMessageWarning = "문의 내용을 입력해 주세요.";
	public String invalidEmailWarning = "이메일 주소를 정확히 입력해 주세요.";
	public String loadingMessage = "전송 중입니다...";
	public String emailSubject = "광고 참여 문의";
	public String sendSuccessMessage = "문의가 접수되었습니다.";
	/**
	 * Generic failure text, also suggesting a retry later.
	 */
	public String requestFailedMessage = "요청을 처리하지 못했습니다. 잠시 후 다시 시도해 주세요.";

	// 동영상 광고
	public String rewardMessageFormat = "%s 적립되었습니다.";
	public String alreadyParticipatedMessage = "이미 참여한 광고입니다.";
	public String noticeTitle = "알림";
	public String warningTitle = "경고";
	public String confirmText = "확인";
	public String videoErrorMessage = "동영상을 재생할 수 없습니다.";
	public String videoIoErrorMessage = "네트워크 오류로 동영상을 재생할 수 없습니다.";
	public String videoUnsupportedMessage = "지원하지 않는 동영상 형식입니다.";
	public String videoTimeoutMessage = "동영상 응답 시간이 초과되었습니다.";
	public String downloadActionText = "앱 설치하러 가기";
	public String linkActionText = "자세히 보러 가기";
	public String rewardGuideText = "동영상을 끝까지 시청하면 보상이 지급됩니다.";
	public String rewardDetailText = "시청 완료 후 보상 지급까지 시간이 걸릴 수 있습니다.";
	/**
	 * Warns of data charges and advises watching over Wi-Fi.
	 */
	public String videoNoticeText = "데이터 요금이 발생할 수 있으니 Wi-Fi 환경에서 시청해 주세요.";
	public String replayText = "다시 보기";
	public String downloadButtonText = "설치하기";
	public String linkButtonText = "바로가기";
	public String watchToEndMessage = "동영상을 끝까지 시청해 주세요.";
	/**
	 * Phrased as a question, matching the cancelText and retryText buttons below.
	 */
	public String rewardErrorMessage = "보상 요청에 실패했습니다. 다시 시도하시겠습니까?";
	public String cancelText = "취소";
	public String retryText = "재시도";
	/**
	 * Phrased as a question, matching continueText and exitText.
	 */
	public String exitMessage = "지금 나가시면 보상을 받을 수 없습니다. 나가시겠습니까?";
	public String continueText = "계속 보기";
	public String exitText = "나가기";

	public static synchronized LocalizedStrings getInstance(Context context) {
		if (instance == null) instance = new LocalizedStrings();
		return instance;
	}
}
