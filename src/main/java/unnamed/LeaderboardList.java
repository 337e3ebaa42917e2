/*
 * Draws a scrollable three-column leaderboard (rank, name, points) under a header row and tracks
 * touch and key navigation over it. The constructor sizes the columns from the small font. setData
 * must run before paint, because it supplies the arrays and derives row height, visible row count
 * and the scroll limit. For touch, onPress records the pointer, onDrag changes scrollOffset, and
 * paint marks the row under the pointer as touched. For keys, selectPrevious and selectNext move
 * highlightIndex a row at a time, shift scrollOffset when the highlight leaves the view, and call
 * back the ScoreMenu listener at either end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LeaderboardList
{

    public LeaderboardList(ScoreMenu listener)
    {
        scrollDamping = 20;
        listWidth = 200;
        headerPadding = 5;
        touchedIndex = -1;
        highlightIndex = -1;
        overflowCount = -1;
        columnWidths = new int[] {
            50, 100, 50
        };
        columnTitles = new String[] {
            "Rank", "Name", "Points"
        };
        maxNameChars = 0;
        this.listener = listener;
        // The rank and points columns are as wide as their titles plus 5 pixels, and the name
        // column takes what remains of GameCanvas.designHeight, so the three widths sum to the
        // listWidth set below.
        rankWidth = FontStore.smallFont.stringWidth("Rank") + 5;
        pointsWidth = FontStore.smallFont.stringWidth("Points") + 5;
        nameWidth = GameCanvas.designHeight - (rankWidth + pointsWidth);
        columnWidths[0] = rankWidth;
        columnWidths[1] = nameWidth;
        columnWidths[2] = pointsWidth;
        // The width of 'A' serves as the per-character estimate for truncating names; e.g. a
        // 120-pixel name column with 8-pixel characters allows 15 characters.
        maxNameChars = nameWidth / FontStore.smallFont.charWidth('A');
        listWidth = GameCanvas.designHeight;
    }

    public final void setData(int w, int h, int topY, int bottomY, int progress, String arrRank[], String arrName[], String arrPoints[], int itemWidth, int itemHeight)
    {
        width = w;
        height = h;
        rowTop = topY;
        top = topY;
        viewBottom = bottomY;
        textColor = 0xffffff;
        ranks = arrRank;
        names = arrName;
        points = arrPoints;
        this.itemWidth = itemWidth;
        // Row height includes headerPadding, so itemHeight 20 gives rows of 25 pixels; the header
        // row uses the same height.
        this.itemHeight = headerPadding + itemHeight;
        viewHeight = viewBottom - top;
        contentHeight = ranks.length * this.itemHeight;
        // Example: 10 ranks with rows of 25, top 50 and bottomY 200 give viewHeight 150,
        // contentHeight 250, maxScroll 100 and visibleCount 6. When all rows fit, maxScroll is
        // zero or negative and upward drags do nothing.
        maxScroll = contentHeight - viewHeight;
        visibleCount = viewHeight / this.itemHeight;
        listLeft = width / 2 - listWidth / 2;
        // names and points, when non-empty, are indexed by the same row number as ranks, so they
        // need at least itemCount entries.
        itemCount = ranks.length;
    }

    public final void paint(Graphics g)
    {
        g.setFont(FontStore.smallFont);
        int headerX = 0;
        g.setFont(FontStore.smallFont);
        // The header row sits one row height above top, outside the list clip set later, so the
        // clip first covers the whole area.
        g.setClip(0, 0, width, height);
        for(int a = 0; a < columnTitles.length; a++)
        {
            g.setColor(0xffbf00);
            g.fillRect(listLeft + headerX, top - itemHeight, columnWidths[a], itemHeight);
            g.setColor(0xf8ece0);
            g.drawRect(listLeft + headerX, top - itemHeight, columnWidths[a], itemHeight);
            g.setColor(0);
            g.drawString(columnTitles[a], listLeft + headerX + columnWidths[a] / 2, (top - itemHeight / 2) - FontStore.smallFont.getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
            headerX += columnWidths[a];
        }

        // From here on, drawing is clipped to the band from top down to viewBottom, which hides
        // rows scrolled above or below it.
        g.setClip(listLeft, top, width, viewHeight);
        if(ranks == null || ranks.length <= 0)
        {
            System.out.println("i m error1111111111111");
            // The color is still black from the header text, so the box is black with the white
            // message drawn over it.
            g.fillRoundRect(50, height / 2 - 20, width - 100, 40, 10, 10);
            g.setFont(FontStore.italicFont);
            g.setColor(0xffffff);
            g.drawString("No Item", width / 2 - FontStore.italicFont.stringWidth("No Item") / 2, height / 2 - FontStore.smallFont.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        } else
        {
            // Every row is drawn with its y at rowTop + itemHeight * a + scrollOffset, and the
            // clip discards the rows that fall outside the view.
            for(int a = 0; a < ranks.length; a++)
            {
                // Rows that are neither highlighted nor under the pointer use the normal font
                if(highlightIndex != a && (pointerX <= listLeft || pointerX >= listLeft + itemWidth || pointerY <= rowTop + a * itemHeight + scrollOffset || pointerY >= rowTop + itemHeight + a * itemHeight + scrollOffset))
                {
                    g.setFont(FontStore.smallFont);
                    g.setColor(textColor);
                    g.setColor(0xffffff);
                    g.drawString(ranks[a], listLeft + rankWidth / 2, rowTop + itemHeight * a + scrollOffset, Graphics.TOP | Graphics.HCENTER);
                    String name;
                    if(names != null && names.length > 0)
                    {
                        name = names[a];
                        if(name.length() > maxNameChars)
                        {
                            // Names longer than maxNameChars keep that many characters followed by
                            // two dots.
                            name = name.substring(0, maxNameChars) + "..";
                        }
                        g.drawString(name, listLeft + rankWidth + nameWidth / 2, rowTop + itemHeight * a + scrollOffset, Graphics.TOP | Graphics.HCENTER);
                    }
                    if(points != null && points.length > 0)
                    {
                        g.drawString(points[a], listLeft + rankWidth + nameWidth + pointsWidth / 2, rowTop + itemHeight * a + scrollOffset, Graphics.TOP | Graphics.HCENTER);
                    }
                } else
                {
                    // Reached for the highlighted row or for the row whose rectangle contains the
                    // pointer, so getTouchedIndex reports what the last paint found. For example,
                    // rowTop 50, rows of 25 and scrollOffset -25 put row 2 between y 75 and 100,
                    // so a press at y 80 marks it.
                    touchedIndex = a;
                    g.setColor(0);
                    g.setFont(FontStore.boldFont);
                    g.setColor(0xffffff);
                    g.drawString(ranks[a], listLeft + rankWidth / 2, rowTop + itemHeight * a + scrollOffset, Graphics.TOP | Graphics.HCENTER);
                    if(names != null && names.length > 0)
                    {
                        String name = names[a];
                        if(name.length() > maxNameChars)
                        {
                            name = name.substring(0, maxNameChars) + "..";
                        }
                        g.drawString(name, listLeft + rankWidth + nameWidth / 2, rowTop + itemHeight * a + scrollOffset, Graphics.TOP | Graphics.HCENTER);
                    }
                    if(points != null && points.length > 0)
                    {
                        g.drawString(points[a], listLeft + rankWidth + nameWidth + pointsWidth / 2, rowTop + itemHeight * a + scrollOffset, Graphics.TOP | Graphics.HCENTER);
                    }
                }
                g.setColor(0);
                // Separator along the bottom pixel row of each entry, spanning the full list
                // width.
                g.drawLine(listLeft, rowTop + itemHeight * a + scrollOffset + itemHeight - 1, listLeft + listWidth, (rowTop + itemHeight * a + scrollOffset + itemHeight) - 1);
            }
        }
    }

    /**
     * Presses outside the vertical band between top and viewBottom are ignored, though the highlight
     * is still cleared.
     */
    public final void onPress(int x, int y)
    {
        highlightIndex = -1;
        if(y > top && y < viewBottom)
        {
            pointerX = x;
            // Anchor for onDrag, which measures every drag from this press point.
            prePointerY = y;
            pointerY = y;
        }
    }

    /**
     * Dragging cancels any touch selection by moving the pointer off-screen, then scrolls by the
     * drag distance from the press divided by the damping, within 0 and -maxScroll.
     */
    public final void onDrag(int y)
    {
        System.out.println("leaderboardtouch = pointerdrageed");
        highlightIndex = -1;
        if(ranks != null && ranks.length > 0)
        {
            touchedIndex = -1;
            // Off-screen pointer coordinates keep paint from matching any row.
            pointerX = -20;
            pointerY = -20;
            if(prePointerY > y)
            {
                if(Math.abs(scrollOffset) < maxScroll)
                {
                    // Example: a press at y 200 dragged to 100 adds (100 - 200) / 20 = -5. Because
                    // prePointerY is not updated, each further event adds the whole distance
                    // again, and moves under 20 pixels add nothing.
                    scrollOffset = Math.max(scrollOffset + (y - prePointerY) / scrollDamping, -maxScroll);
                }
            } else
            if(scrollOffset < 0)
            {
                scrollOffset = Math.min(scrollOffset + (y - prePointerY) / scrollDamping, 0);
            }
        }
    }

    public final int getTouchedIndex()
    {
        return touchedIndex;
    }

    public final int getHighlightIndex()
    {
        return highlightIndex;
    }

    public final void resetTouch()
    {
        // Negative coordinates put the pointer off every row.
        pointerX = -10;
        pointerY = -10;
        highlightIndex = -1;
        touchedIndex = -1;
        prePointerY = -10;
    }

    public final void clearHighlight(int i)
    {
        highlightIndex = -1;
    }

    public final void selectPrevious()
    {
        if(highlightIndex == -1)
        {
            if(itemCount > visibleCount)
            {
                // With no highlight, moving up jumps to the last row and, if the rows overflow the
                // view, scrolls so that the last visibleCount rows show; e.g. 10 items, 6 visible
                // and rows of 25 give scrollOffset -100 and overflowCount 4.
                highlightIndex = itemCount - 1;
                scrollOffset = -(itemCount - visibleCount) * itemHeight;
                overflowCount = itemCount - visibleCount;
            } else
            {
                highlightIndex = itemCount - 1;
                overflowCount = itemCount - visibleCount;
            }
        } else
        {
            highlightIndex--;
            if(highlightIndex < 0)
            {
                // Moving above the first row leaves highlightIndex at -1, clears the scroll, and
                // calls the listener with setSelectedId(0) and resetPrevEnded(false).
                scrollOffset = 0;
                overflowCount = 0;
                listener.setSelectedId(0);
                listener.resetPrevEnded(false);
            }
            // Scrolls back one row once the highlight rises above the first visible row; in the
            // example above, reaching index 3 gives overflowCount 3 and scrollOffset -75.
            if(overflowCount > 0 && highlightIndex < itemCount - visibleCount)
            {
                overflowCount--;
                scrollOffset += itemHeight;
            }
        }
    }

    public final void selectNext()
    {
        if(highlightIndex == -1)
        {
            // Starting from no highlight restarts at row 0 with the list unscrolled.
            scrollOffset = 0;
            overflowCount = 0;
        }
        highlightIndex++;
        // Scrolls down one row when the highlight passes the visible rows while hidden rows
        // remain; e.g. with 6 visible, index 6 gives scrollOffset -25 and overflowCount 1.
        if(highlightIndex >= visibleCount && overflowCount < itemCount - visibleCount)
        {
            scrollOffset -= itemHeight;
            overflowCount++;
        }
        if(highlightIndex >= itemCount)
        {
            // Past the last row the highlight wraps to none, the scroll clears, and the listener
            // gets setSelectedId(0) and resetNextEnded(false).
            highlightIndex = -1;
            scrollOffset = 0;
            overflowCount = 0;
            listener.setSelectedId(0);
            listener.resetNextEnded(false);
        }
    }

    private int top;
    private int pointerX;
    private int pointerY;
    /**
     * Pixel shift added to every row's y; it goes negative to bring later rows into view.
     */
    private int scrollOffset;
    private int scrollDamping;
    private int width;
    private int listWidth;
    private int height;
    private int rowTop;
    private int viewBottom;
    private int viewHeight;
    private int headerPadding;
    private int touchedIndex;
    /**
     * -1 means no row is highlighted by key navigation.
     */
    private int highlightIndex;
    /**
     * Number of rows scrolled out above the view by key navigation.
     */
    private int overflowCount;
    private int listLeft;
    private int contentHeight;
    private int maxScroll;
    private int visibleCount;
    private int itemWidth;
    private int itemHeight;
    private int itemCount;
    private int prePointerY;
    private int columnWidths[];
    private String columnTitles[];
    private String ranks[];
    private String names[];
    private String points[];
    private int rankWidth;
    private int nameWidth;
    private int pointsWidth;
    private ScoreMenu listener;
    private int textColor;
    private int maxNameChars;
}
