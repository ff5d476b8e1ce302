package com.ixteto.starlink.mycentre.interfaces;

/**
 * Told which entry of the profile photo popup was tapped (R.id.take_photo or R.id.take_album).
 */
public interface IxtetoEditProfilePpwInterface {
    void onClick(int id);
}
