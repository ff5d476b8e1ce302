/*
 * Wraps the YouTube Data API calls for a live event. createLiveEvent inserts a broadcast and a
 * stream, binds them and returns the ids and addresses the app needs, while startEvent and
 * endEvent move the broadcast's status. Each method first passes its client through client(),
 * which swaps in a copy when the root address differs.
 */
package com.ixteto.starlink.aircraft.youtube.utils;

import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.IngestionInfo;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamSnippet;
import com.ixteto.starlink.aircraft.youtube.entity.Youtube_EventData;
import com.ixteto.starlink.aircraft.youtube.entity.Youtube_Params;

import java.io.IOException;

/**
 * The YouTube Data API calls of a live event: create it (a broadcast bound to an RTMP stream),
 * start it (transition to "live") and end it (transition to "complete"). Each call goes to
 * Youtube_Params.ROOT_URL.
 */
public class YoutubeApi {

    /**
     * Holds only static methods; no instances are made.
     */
    private YoutubeApi() {
    }

    /** Creates a public broadcast starting now and an RTMP stream, and binds them. */
    public static Youtube_EventData createLiveEvent(YouTube youtube, String title, String description) throws IOException {
        YouTube client = client(youtube);
        // The scheduled start is set to the moment of creation.
        DateTime now = new DateTime(System.currentTimeMillis());
        LiveBroadcast broadcast = new LiveBroadcast()
                .setSnippet(new LiveBroadcastSnippet().setTitle(title).setDescription(description).setScheduledStartTime(now))
                .setStatus(new LiveBroadcastStatus().setPrivacyStatus("public"));
        // The part string names which parts are sent and returned; the response carries the new
        // broadcast id.
        broadcast = client.liveBroadcasts().insert("snippet,status", broadcast).execute();
        // A 720p RTMP stream. Its ingestion address and stream name come back in the insert
        // response read below.
        LiveStream stream = new LiveStream()
                .setSnippet(new LiveStreamSnippet().setTitle(title))
                .setCdn(new CdnSettings().setFormat("720p").setIngestionType("rtmp"));
        stream = client.liveStreams().insert("snippet,cdn", stream).execute();
        // Binding links the stream to the broadcast, so video pushed to the stream feeds this
        // broadcast; it needs both ids from the inserts above.
        client.liveBroadcasts().bind(broadcast.getId(), "id,contentDetails").setStreamId(stream.getId()).execute();
        IngestionInfo ingestion = stream.getCdn().getIngestionInfo();
        LiveBroadcastSnippet snippet = broadcast.getSnippet();
        // The push target joins the ingestion address and the stream name with a slash. The watch
        // address is WATCH_URL followed by the broadcast id.
        return new Youtube_EventData(broadcast.getId(), snippet.getTitle(), snippet.getDescription(),
                String.valueOf(snippet.getScheduledStartTime()), Youtube_Params.WATCH_URL + broadcast.getId(),
                ingestion.getIngestionAddress() + "/" + ingestion.getStreamName());
    }

    public static void startEvent(YouTube youtube, String broadcastId) throws IOException {
        // Moves the broadcast to live; an API error reaches the caller as an IOException.
        client(youtube).liveBroadcasts().transition("live", broadcastId, "status").execute();
    }

    public static void endEvent(YouTube youtube, String broadcastId) throws IOException {
        client(youtube).liveBroadcasts().transition("complete", broadcastId, "status").execute();
    }

    /** The same client, on the configured address. */
    private static YouTube client(YouTube youtube) {
        // A client already on the configured root is used as it is. Otherwise a copy keeps its
        // transport, JSON factory, initializer (the credential) and application name, and changes
        // only the root.
        if (Youtube_Params.ROOT_URL.equals(youtube.getRootUrl())) {
            return youtube;
        }
        return new YouTube.Builder(youtube.getRequestFactory().getTransport(), youtube.getJsonFactory(),
                youtube.getRequestFactory().getInitializer()).setRootUrl(Youtube_Params.ROOT_URL)
                .setApplicationName(youtube.getApplicationName()).build();
    }
}
