// Stand-in for Minecraft's MultiBufferSource: instead of vertices, each drawn item is a line of text.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {
    /** Queues one drawn item, described as text (the stand-in for getBuffer(RenderType)). */
    void draw(String item);

    class BufferSource implements MultiBufferSource {
        private final List<String> pending = new ArrayList<>();
        private final List<String> drawn = new ArrayList<>();

        @Override
        public void draw(String item) { pending.add(item); }

        public void endBatch() {
            drawn.addAll(pending);
            pending.clear();
        }

        /** Ends the batch and hands over everything drawn since the last call. */
        public List<String> takeDrawn() {
            endBatch();
            List<String> frame = List.copyOf(drawn);
            drawn.clear();
            return frame;
        }
    }
}
