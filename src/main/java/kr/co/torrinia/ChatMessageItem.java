/*
 * One chat list row. It keeps the row's type, sender sex and message, picks a male or female
 * avatar drawable from sex, and works out the display time text once with MessageTimeFormatter.
 */
package kr.co.torrinia;

class ChatMessageItem {
    final ChatActivity activity;

    int idx;
    String type;			// date, send, receive
    String sex;
    String message;
    String regDate;
    String regDateView;
    int avatarRes;

    public ChatMessageItem(ChatActivity activity, int idx, String type, String sex, String content, String regDate) {
        this.activity = activity;

        this.idx		= idx;
        this.type		= type;
        this.sex		= sex;
        this.message	= content;
        this.regDate	= regDate;

        // Any sex other than "M" gets the female avatar, including the empty string that date
        // separators pass. A null sex throws here.
        if(this.sex.equals("M"))
            this.avatarRes = R.drawable.avatar_m_s;
        else
            this.avatarRes = R.drawable.avatar_f_s;

        // Date rows get a date header text. Other rows get an AM/PM time.
        if(type.equals("date"))
            this.regDateView	= new MessageTimeFormatter(regDate).formatChatDateHeader(activity.context);
        else {
            // A "sending" regDate shows the sending label instead of a time. A null regDate leaves
            // regDateView null.
            if("sending".equals(regDate)) {
                this.regDateView	= this.activity.context.getResources().getString(R.string.message_chat_sending);
            } else if(regDate != null) {
                MessageTimeFormatter messageTimeFormatter = new MessageTimeFormatter(regDate);
                this.regDateView = messageTimeFormatter.formatAmPm(this.activity);
            }
        }
    }

    @Override
    public String toString() {
        return "ChatItem [type=" + type + ", sex=" + sex + ", msg=" + message
                + ", regDate=" + regDate + ", regDateView=" + regDateView
                + "]";
    }

}
