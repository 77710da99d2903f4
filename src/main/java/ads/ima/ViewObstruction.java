/*
 * Describes one view to report to the IMA SDK as a friendly obstruction: the view, a free-text
 * reason, and a small integer code that getPurpose turns into the SDK's purpose enum.
 * registerObstructions builds these with code 0 and reason "player ui".
 */
package ads.ima;

import android.view.View;

import com.google.ads.interactivemedia.v3.api.FriendlyObstruction;
import com.google.ads.interactivemedia.v3.api.FriendlyObstructionPurpose;

public class ViewObstruction implements FriendlyObstruction {

    private int purposeCode = 0;
    private String detailedReason;
    private View view;

    public ViewObstruction(int purposeCode, String detailedReason, View view) {
        this.purposeCode = purposeCode;
        this.detailedReason = detailedReason;
        this.view = view;
    }

    @Override
    public FriendlyObstructionPurpose getPurpose() {
        // Codes 0 to 2 map to distinct purposes; 3 and any other value, negatives included, give
        // OTHER.
        switch (purposeCode) {
            case 0:
                return FriendlyObstructionPurpose.VIDEO_CONTROLS;
            case 1:
                return FriendlyObstructionPurpose.CLOSE_AD;
            case 2:
                return FriendlyObstructionPurpose.NOT_VISIBLE;
            case 3:
                return FriendlyObstructionPurpose.OTHER;
            default:
                return FriendlyObstructionPurpose.OTHER;
        }

    }

    @Override
    public String getDetailedReason() {
        return detailedReason;
    }

    @Override
    public View getView() {
        return view;
    }
}
