package com.galmenia.cloudacademyapp.downloads.model.base
