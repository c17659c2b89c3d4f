package cc.velroro.hotapp.call;

// Marker interface
public interface CallMarker {}
