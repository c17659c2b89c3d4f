package cc.velroro.hotapp.call;

public enum CallType2 {
    INCOMING, SIPCALL, TELCALL
}
