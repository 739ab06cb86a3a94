// Stand-in for the video player's SourceCollection: the sources of a video for one delivery type.
package com.brightcove.player.model;

import java.util.HashSet;
import java.util.Set;

public class SourceCollection {

    private final Set<Source> sources;

    public SourceCollection(Set<Source> sources) {
        this.sources = sources == null ? new HashSet<>() : new HashSet<>(sources);
    }

    public Set<Source> getSources() {
        return sources;
    }
}
