/*
 * Hosts a subclass of CreateDoc1Fragment that turns the fragment's navigation hooks into activity
 * starts: one for the cloud drive screen and one for step 2. Step 2 replies with
 * "show_cancel_btn". That flag is kept in showCancelButton and makes the next move to step 2
 * continue the same order.
 */
package com.prirelor.translator.activity.customer.createorder;

import android.content.Intent;

import com.prirelor.translator.activity.CloudFilesActivity;
import com.prirelor.translator.activity.common.BaseActivity;
import com.prirelor.translator.pad.doc.CreateDoc1Fragment;

/**
 * Document order, step 1 (phone): the pad's CreateDoc1Fragment, where a cloud drive opens
 * CloudFilesActivity and step 2 is CreateOrderStep2Activity.
 */
public class CreateOrderStep1Activity extends BaseActivity {

    @Override
    protected void initWidget() {
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Step1Fragment()).commitNow();
    }

    public static class Step1Fragment extends CreateDoc1Fragment {
        /**
         * Matched in onActivityResult to read step 2's reply.
         */
        private static final int REQUEST_STEP2 = 1;

        /**
         * Set when step 2 was left to add documents; the next upload then continues that order.
         */
        private boolean showCancelButton = false;

        @Override
        public void onResume() {
            super.onResume();
            // Runs on every resume, including the return from step 2 or from the cloud drive
            // screen.
            showContinueOrder();
        }

        @Override
        protected void openCloudFiles(int serviceType) {
            Intent intent = new Intent(getActivity(), CloudFilesActivity.class);
            // Started without a result; only the service type is passed on.
            intent.putExtra("service_type", serviceType);
            startActivity(intent);
        }

        @Override
        protected void goStep2(boolean continueOrder) {
            Intent intent = new Intent(getActivity(), CreateOrderStep2Activity.class);
            // Either flag sets the extra. After returning from step 2 with "show_cancel_btn" true,
            // even goStep2(false) continues the order.
            if (continueOrder || showCancelButton) {
                intent.putExtra(CreateOrderStep2Activity.TYPE_CONTINUE_ORDER, true);
            }
            startActivityForResult(intent, REQUEST_STEP2);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // resultCode is ignored. A null data keeps the flag, and a reply without the extra
            // resets it to false.
            if (requestCode == REQUEST_STEP2 && data != null) {
                showCancelButton = data.getBooleanExtra("show_cancel_btn", false);
            }
        }
    }
}
