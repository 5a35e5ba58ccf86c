/*
 * Renders one frame of the filter grid on the GL thread. Each of the nine cells gets its own
 * viewport and a quad drawn with the cell index. The quad uses mvpBuffer in mode 1 and
 * cropTexBuffer in mode 2.
 */
package com.valnetec.camera.views;

import android.opengl.GLES20;

// Draws the full preview frame, then a 3x3 grid of filtered cells over it.
final class GridDrawTask
        implements Runnable {
    /**
     * Runs on the GL thread. Only aspect modes 1 and 2 draw anything; in every mode it ends
     * by calling onDiscard.
     */
    final GLCameraPreview preview;

    GridDrawTask(GLCameraPreview glPreview) {
        super();
        preview = glPreview;
    }

    @Override
    public final void run() {
        if (preview.mode == 1) {
            GLES20.glViewport(0, 0, preview.previewWidth, preview.previewHeight);
            preview.renderer.drawTexture(preview.textureIds[0], preview.vertexBuffer, preview.texCoordBuffer);
            for (int i = 0; i < 9; i++) {
                // toPx scales the layout units to pixels. In mode 1, cells are 100 x 133.33 units,
                // a 3:4 shape, while mode 2 uses 100 x 100 squares.
                int padding = Math.round(preview.toPx(10F));
                int cellWidth = Math.round(preview.toPx(100F));
                int cellHeight = Math.round(preview.toPx(133.333328F));
                // This centres three cells and two gaps across the width. With toPx giving 3 px
                // per unit on a 1080 px preview, padding is 30 and cellWidth is 300, so (1080 -
                // 900 - 60) / 2 = 60.
                int gridStartX = Math.round(((float) preview.previewWidth - (float) (3 * cellWidth) - (float) (2 * padding)) / 2.0F);
                // Cells are centred vertically within a 4:3 height derived from the width, not
                // from previewHeight. In the same example the height is 1440 and cellHeight is
                // 400, so (1440 - 1200 - 60) / 2 = 90.
                int gridStartY = Math.round((((float) preview.previewWidth * 4F) / 3F - (float) (3 * cellHeight) - (float) (2 * padding)) / 2.0F);
                int x = gridStartX + (i % 3) * (cellWidth + padding);
                // Rows are reversed because the GL viewport origin is at the bottom left, so index
                // 0 lands in the top row. In the example, y = 90 + 2 * 430 = 950.
                int y = gridStartY + (2 - (int) Math.floor(i / 3.0)) * (cellHeight + padding);
                // offsetX and altOffsetY shift the whole grid to where the preview sits on the
                // surface.
                GLES20.glViewport(x + preview.offsetX, y + preview.altOffsetY, cellWidth, cellHeight);
                preview.renderer.drawQuad(preview.vertexBuffer, preview.mvpBuffer, i);
            }

        } else if (preview.mode == 2) {
            GLES20.glViewport(0, 0, preview.previewWidth, preview.previewHeight);
            preview.renderer.drawTexture(preview.textureIds[0], preview.vertexBuffer, preview.texCoordBuffer);
            for (int j = 0; j < 9; j++) {
                int padding = Math.round(preview.toPx(10F));
                int cellWidth = Math.round(preview.toPx(100F));
                int cellHeight = Math.round(preview.toPx(100F));
                int gridStartX = Math.round(((float) preview.previewWidth - (float) (3 * cellWidth) - (float) (2 * padding)) / 2.0F);
                int gridStartY = Math.round((((float) preview.previewWidth * 4F) / 3F - (float) (3 * cellHeight) - (float) (2 * padding)) / 2.0F);
                int x = gridStartX + (j % 3) * (cellWidth + padding);
                int y = gridStartY + (2 - (int) Math.floor(j / 3.0)) * (cellHeight + padding);
                GLES20.glViewport(x + preview.offsetX, y + preview.altOffsetY, cellWidth, cellHeight);
                preview.renderer.drawQuad(preview.vertexBuffer, preview.cropTexBuffer, j);
            }

        }
        preview.listener.onDiscard();
    }
}
