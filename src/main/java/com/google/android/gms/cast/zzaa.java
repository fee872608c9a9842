/*
 * Handles the result of stopping a remote display for a CastRemoteDisplayLocalService. It logs
 * success or failure through the service's zzdv and reports a failure to the registered callbacks.
 * In both cases it then calls access$8000 with null.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * A {@link OnCompleteListener} which is invoked when stopping the remote display completes.
 */
final class zzaa implements OnCompleteListener<Void> {
    private CastRemoteDisplayLocalService service;

    zzaa(CastRemoteDisplayLocalService service) {
        this.service = service;
    }

    @Override
    public final void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            this.service.zzdv("remote display stopped");
        } else {
            this.service.zzdv("Unable to stop the remote display, result unsuccessful");
            // The callbacks reference may hold nothing, so the error Status with code 2202 is sent
            // only when a callbacks object is present.
            if (this.service.zzepa.get() != null) {
                ((CastRemoteDisplayLocalService.Callbacks) this.service.zzepa.get()).onRemoteDisplaySessionError(new Status(2202));
            }
        }
        CastRemoteDisplayLocalService.access$8000(this.service, null);
    }
}
