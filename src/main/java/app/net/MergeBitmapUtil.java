/*
 * Builds one composite bitmap of up to nine round avatars from a list of image URLs.
 * combineBitmaps pairs each URL in order with a cell rectangle from layoutPositions and loads each
 * image at its cell's size. It then draws all cells onto a grey canvas. layoutPositions picks a
 * grid from the count, and for odd counts it trims the top row and re-centres it. The finished
 * bitmap is returned as an RxBridge stream.
 */
package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.draneria.im.xxcore.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 拼图：把多个头像合成一张九宫格图片
 */
public class MergeBitmapUtil {

    /**
     * @param size        生成的目标图片宽度
     * @param imageRadius 生成的目标图片高度
     */
    public static RxBridge<Bitmap> combineBitmaps(final Context context, final int size, final int imageRadius, final List<String> url) {
        // A null or empty list is rejected before any stream is built, so callers must pass at
        // least one URL.
        if (null == url || url.size() == 0) {
            throw new RuntimeException("Combine_Bitmap {@link combineBitmap(int, int, bitmaps)}, bitmaps is null,or bitmaps array length is 0 ");
        }
        int which = url.size();
        // Capped at nine because the largest grid layoutPositions builds is 3x3; for example, 12
        // URLs still produce only 9 cells.
        if (which > 9) which = 9;
        final int size2 = which;
        RxBridge<String> urlSource = RxBridge.fromIterable(url);
        RxBridge<CellItem> cellSource = RxBridge.fromIterable(layoutPositions(size, imageRadius, size2));
        // Each URL is attached to the cell it is paired with, so the next step can load the URL at
        // that cell's size.
        return RxBridge.zip(urlSource, cellSource, (str, cellItem) -> {
            cellItem.url = str;
            return cellItem;
        }).map(cellItem -> {
            try {
                // The request is sized to the cell's width and height, so the drawn bitmap already
                // fits its square, and get() hands the loaded image back to this step.
                cellItem.bitmap = ImageLoader2.with(context).asBitmap()
                        .apply(
                                new RequestOptions().transform(new CircleTransform())//裁剪图片 圆形
                                        .placeholder(R.mipmap.head_defaul)//图片没有加载完成时显示的资源
                                        .error(R.mipmap.head_defaul))//图片在加载失败时显示的资源
                        .load(cellItem.url)
                        .submit(cellItem.width, cellItem.height)
                        .get();
            } catch (Exception e) {
                // Any load failure falls back to the default head image at the same cell size, so
                // the cell still has a bitmap to draw.
                cellItem.bitmap = BitmapUtils2.getBitmap(R.mipmap.head_defaul, cellItem.width, cellItem.height);
                LogUtil.INSTANCE.logError("MergeBitmapUtil", "download icon ：[" + cellItem.url + "] error ");
            }
            return cellItem;
        }).collect(ArrayList::new, List::add).map(
                list -> {
                    // The canvas is size by imageRadius pixels, so the second parameter acts as
                    // the height.
                    Bitmap bitmap = Bitmap.createBitmap(size, imageRadius, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The light grey fill shows in the gaps and margins left around the cells.
                    canvas.drawColor(Color.parseColor("#E7E7E7"));
                    for (int i = 0; i < list.size(); i++) {
                        CellItem engine = list.get(i);
                        // Bitmaps are drawn at their cell's left and top without scaling, which
                        // relies on the sizing done at load time.
                        canvas.drawBitmap(engine.bitmap, engine.left, engine.top, null);
                    }
                    canvas.save();
                    canvas.restore();
                    return bitmap;
                }
        ).toObservable();
    }


    /**
     * @param target  生成的目标图片宽度
     * @param padding 生成的目标图片高度
     * @param num     数量
     * @return 坐标集合
     */
    public static List<CellItem> layoutPositions(int target, int padding, int num) {

        // Columns (sizeX) and rows (sizeY) come from the count, and any count outside 2 to 9 falls
        // back to a single cell.
        int sizeX;
        int sizeY;
        switch (num) {
            case 2://第一种
                sizeY = 1;
                sizeX = 2;
                break;
            case 3:
            case 4://第二种
                sizeY = 2;
                sizeX = 2;
                break;
            case 5:
            case 6://第三种
                sizeY = 2;
                sizeX = 3;
                break;
            case 7:
            case 8:
            case 9://第四种
                sizeY = 3;
                sizeX = 3;
                break;
            default://第五种 size = 1
                sizeY = 1;
                sizeX = 1;
                break;
        }

        // Cells are square, with 10px gaps that include the outer margins; for example, target 150
        // with 3 columns gives (150 - 40) / 3 = 36.
        int childSize = (target - 10 * (sizeX + 1)) / sizeX;//每个头像的大小正方形，间隔为10

        // 垂直居中时顶部的偏移
        int firstComeLive = (padding - (childSize * sizeY) - (10 * (sizeY - 1))) / 2;

        List<CellItem> positions = new LinkedList<>();

        // firstComeLive centres the block vertically; for example, height 150 with 3 rows of 36
        // and two 10px gaps gives (150 - 108 - 20) / 2 = 11.
        for (int j = 0; j < sizeY; j++) {
            for (int i = 0; i < sizeX; i++) {
                CellItem cellItem = new CellItem();
                // Left includes the outer 10px margin; with childSize 36, column 1 starts at 36 +
                // 20 = 56.
                cellItem.left = (i * childSize) + ((i + 1) * 10);
                // The -10 drops the outer margin above the first row, so row 0 starts exactly at
                // firstComeLive and each later row adds childSize + 10.
                cellItem.top = (j * childSize) + ((j + 1) * 10) - 10 + firstComeLive;
                cellItem.width = childSize;
                cellItem.height = childSize;
                positions.add(cellItem);
            }
        }
        // For odd counts, cells are removed from the front of the top row and the remaining top
        // cells are moved between columns of the row below. Indices shift after each remove. For 3
        // on a 2x2 grid, the top-left cell goes and the other top cell sits midway between the two
        // bottom cells. For 7, one top cell is kept and placed at the average of the three lefts
        // of row two, which is the middle column.
        if (num == 3) {
            positions.remove(0);
            positions.get(0).left = (positions.get(1).left + positions.get(2).left) / 2;
        } else if (num == 5) {
            positions.remove(0);
            positions.get(0).left = (positions.get(2).left + positions.get(3).left) / 2;
            positions.get(1).left = (positions.get(1).left + positions.get(3).left) / 2;
        } else if (num == 7) {
            positions.remove(0);
            positions.remove(0);
            positions.get(0).left = (positions.get(1).left + positions.get(2).left + positions.get(3).left) / 3;
        } else if (num == 8) {
            positions.remove(0);
            positions.get(0).left = (positions.get(2).left + positions.get(3).left) / 2;
            positions.get(1).left = (positions.get(3).left + positions.get(4).left) / 2;
        }

        return positions;
    }

    /**
     * One avatar slot: its pixel rectangle comes from layoutPositions, and combineBitmaps later
     * fills in the URL and the loaded bitmap.
     */
    public static class CellItem {
        public int left;
        public int top;
        public int width;
        public int height;
        public String url;
        public Bitmap bitmap;
    }
}
