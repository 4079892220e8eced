package com.melsanor.vidmaker.statusDownloader.utils;

/**
 * Item type of the unused savedImages lists in SavedImageStory and VideoFragment; it holds
 * nothing.
 */
public class ImagesDetails {
}
